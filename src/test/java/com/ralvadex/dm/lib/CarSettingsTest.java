package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.DealerStart.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;

import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import remoto.stubs.TelematicsServer;

/** The car's settings, opened from the car's screen: an alert turned off is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class CarSettingsTest {

    @Test
    public void turnsAnAlertOff() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try (TelematicsServer telematics = new TelematicsServer("d1")) {
            for (String[] part : new String[][] {{"information", "device_information"}, {"settings", "device_settings"}}) {
                telematics.set(part[0], new String(Files.readAllBytes(Paths.get("../../src/main/res/raw/" + part[1] + ".json")), StandardCharsets.UTF_8));
            }
            Settings.TELEMATICS_URL = telematics.endPoint();
            DmApplication.getApp().initTelematics();
            RoadAssistanceTest.startFromSplash();
            Activity car = Robolectric.buildActivity(CarActivity.class).setup().get();
            shadowOf(car).clickMenuItem(R.id.ActivityCar_Menu_Settings);
            Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            SwitchCompat towing = settings.findViewById(R.id.swh_evacuation);
            waitFor(towing::isChecked);
            towing.performClick();
            String saved = settings.getString(R.string.settings_changes_saved);
            waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

            // Opened anew, the settings come from the server again.
            Field store = Class.forName("com.ralvadex.dm.lib.stores.telematics.TelematicsStore").getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
            Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            waitFor(() -> ((SwitchCompat) again.findViewById(R.id.swh_speed_over_limit)).isChecked());
            assertFalse(((SwitchCompat) again.findViewById(R.id.swh_evacuation)).isChecked());
        } finally {
            server.stop();
        }
    }
}
