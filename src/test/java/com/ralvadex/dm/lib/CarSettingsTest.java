/*
 * Drives the alert settings screen, reached from the car screen's menu, against the telematics
 * server that CarScreenTest starts from the demo settings file. Each change is checked on the
 * server side by reading the device's settings through the app's API in remoteSettings. That read
 * is polled until it holds, since each switch sends its change in the background. The default
 * locale is set to Russian for each test and restored in finally, so the units and texts match
 * those expected. The second test edits the served settings so that no speed limit is kept.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.google.android.gms.maps.SupportMapFragment;
import com.ralvadex.dm.lib.sys.Preferences;

import dealerserver.DealerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import remoto.library.RemotoLib;
import remoto.library.api.model.DeviceSettings;
import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class CarSettingsTest {

    /**
     * The car screen's menu opens the alert settings as the server keeps them; the towing alert
     * off, the low-level alerts (voltage, tyre pressure, fuel) off, a new speed limit, the speed
     * alert off (the screen keeps its limit) and the zone on reach the server, and the zone's button opens the map with the car where it stands.
     */
    @Test
    public void alertsAndTheZoneReachTheServerAndTheZoneMapShowsTheCar() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // A metric user whose car's mileage is due (the mark that the profile shows): the speeds stay in km/h.
        Preferences.saveIsMileageNeedChange(DmApplication.getApp(), true);
        Locale locale = Locale.getDefault();
        // Set before the app starts so that its texts follow this locale; the old default is kept
        // to restore in finally.
        Locale.setDefault(new Locale("ru", "RU"));
        try (TelematicsServer telematics = CarScreenTest.startTelematics()) {
            Activity car = CarScreenTest.openCar();
            car.onOptionsItemSelected(new RoboMenuItem(R.id.ActivityCar_Menu_Settings));
            Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            CompoundButton towing = settings.findViewById(R.id.swh_evacuation);
            // 90 km/h is the limit in the demo settings file, as the second test's replacement
            // text shows, so its appearance means the screen has loaded.
            DealerStart.waitFor(() -> DealerStart.texts(settings.getWindow().getDecorView()).contains("90 " + settings.getString(R.string.car_km_h)));
            assertTrue(towing.isChecked());

            towing.performClick();
            DealerStart.waitFor(() -> !remoteSettings().getTowingAlertSettings().isEnabled());
            // One switch turns off all three low-level alerts. The wait is on fuel, and then
            // voltage and tyre pressure are checked off too.
            settings.findViewById(R.id.swh_low_lvl_sensors_status).performClick();
            DealerStart.waitFor(() -> !remoteSettings().getFuelLevelAlertSettings().isEnabled());
            assertFalse(remoteSettings().getVoltageAlertSettings().isEnabled() || remoteSettings().getTiresPressureAlertSettings().isEnabled());
            SeekBar limit = settings.findViewById(R.id.sb_speed_limit);
            // With the bar laid out 1000 px wide, a touch at x 750 lands three quarters of the way
            // along it, which sets the progress past the earlier 90.
            limit.layout(0, 0, 1000, 50);
            long now = SystemClock.uptimeMillis();
            limit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 750, 25, 0));
            limit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 750, 25, 0));
            // Polls until the bar has moved past 90 and the server holds that same value, compared
            // as an Integer.
            DealerStart.waitFor(() -> limit.getProgress() > 90 && Integer.valueOf(limit.getProgress()).equals(remoteSettings().getSpeedLimitSettings().getValue()));
            settings.findViewById(R.id.swh_speed_over_limit).performClick();
            // The text is built while the bar still holds the new limit; the screen must keep
            // showing it after the speed alert is switched off.
            String shown = limit.getProgress() + " " + settings.getString(R.string.car_km_h);
            DealerStart.waitFor(() -> !remoteSettings().getSpeedLimitSettings().isEnabled()
                    && DealerStart.texts(settings.getWindow().getDecorView()).contains(shown));
            settings.findViewById(R.id.swh_zone).performClick();
            DealerStart.waitFor(() -> remoteSettings().getGeoFenceSettings().isEnabled());

            settings.findViewById(R.id.btn_select_zone).performClick();
            Activity zone = Robolectric.buildActivity(SettingsZoneActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            SupportMapFragment map = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) zone).getSupportFragmentManager().findFragmentById(R.id.container);
            // A one-element array lets the lambda given to getMapAsync write the count that the
            // wait reads back.
            int[] markers = {0};
            DealerStart.waitFor(() -> {
                // Each poll asks for the map again; the count reaches 1 once the map is ready and
                // shows the car's single marker.
                map.getMapAsync(m -> markers[0] = m.getMarkers().size());
                return markers[0] == 1;
            });
        } finally {
            Locale.setDefault(locale);
            server.stop();
        }
    }

    /** A car whose speed limit was never set (its alert off, no limit kept) opens its settings all the same. */
    @Test
    public void settingsWithoutASpeedLimitOpen() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ru", "RU"));
        try (TelematicsServer telematics = CarScreenTest.startTelematics()) {
            // Replaces the speed limit object from the demo file with one that is off and has no
            // value. The match must be exact, spacing included, or the file is served unchanged.
            telematics.set("settings", new String(Files.readAllBytes(Paths.get("../../src/main/res/raw/device_settings.json")),
                    StandardCharsets.UTF_8).replace("\"speedLimit\": {\"enabled\": true, \"value\": 90}", "\"speedLimit\": {\"enabled\": false}"));
            Activity car = CarScreenTest.openCar();
            car.onOptionsItemSelected(new RoboMenuItem(R.id.ActivityCar_Menu_Settings));
            Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            DealerStart.waitFor(() -> ((CompoundButton) settings.findViewById(R.id.swh_evacuation)).isChecked()
                    && DealerStart.texts(settings.getWindow().getDecorView()).contains("1 " + settings.getString(R.string.car_km_h)));
            assertFalse(((CompoundButton) settings.findViewById(R.id.swh_speed_over_limit)).isChecked());
        } finally {
            Locale.setDefault(locale);
            server.stop();
        }
    }

    /**
     * Reads device d1's settings from the server through the app's API, blocking until the first
     * answer arrives.
     */
    private static DeviceSettings remoteSettings() {
        return RemotoLib.getApi().remoto().deviceSettings("d1").blockingFirst();
    }
}
