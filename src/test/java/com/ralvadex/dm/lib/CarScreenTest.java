package com.ralvadex.dm.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class CarScreenTest {

    /** The car screen over the telematics stand-in, fed the demo mode's data files. */
    @Test
    public void theCarScreenShowsTheCarsStateAndItsTimeline() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try (TelematicsServer telematics = startTelematics()) {
            Activity car = openCar();
            DealerStart.waitFor(() -> DealerStart.texts(car.getWindow().getDecorView()).containsAll(Arrays.asList("Оценка 82", "60 %", "Ralvadex")));
            Rect name = new Rect(), filter = new Rect();
            car.findViewById(R.id.carName).getGlobalVisibleRect(name);
            car.findViewById(R.id.fab_filter).getGlobalVisibleRect(filter);
            assertFalse(name + " under " + filter, Rect.intersects(name, filter));
            // The car's title, once loaded, lays the list out anew at the screen's size: lay it out tall again.
            android.support.v7.widget.RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            timeline.measure(0, 0);
            timeline.layout(0, 0, 1080, 4000);
            List<String> feed = DealerStart.texts(timeline);
            assertTrue(feed.toString(), feed.contains("Двери разблокированы") && feed.contains("Эвакуация"));
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the telematics stand-in fed the demo mode's data files, points the app at it and
     * starts the app, whose user's car carries the device "d1".
     */
    static TelematicsServer startTelematics() throws Exception {
        TelematicsServer telematics = new TelematicsServer("d1");
        for (String[] part : new String[][] {{"information", "device_information"}, {"feed", "device_feed"},
                {"path", "route"}, {"hourly", "hourly_chart"}, {"daily", "daily_chart"}, {"settings", "device_settings"}}) {
            telematics.set(part[0], new String(Files.readAllBytes(Paths.get("../../src/main/res/raw/" + part[1] + ".json")), StandardCharsets.UTF_8));
        }
        Settings.TELEMATICS_URL = telematics.endPoint();
        DmApplication.getApp().initTelematics();
        RoadAssistanceTest.startFromSplash();
        return telematics;
    }

    /**
     * Opens the car screen by the car button once the user's car with its device is known, and
     * waits for its state and its timeline.
     */
    static Activity openCar() throws Exception {
        DealerStart.waitFor(() -> Preferences.isTelematicsCarAvailable(DmApplication.getApp()));
        Activity car = DealerStart.openFromHome(CarActivity.class, R.id.BaseActivity_TapCar);
        DealerStart.waitFor(() -> DealerStart.texts(car.getWindow().getDecorView()).contains("Закрыт"));
        android.support.v7.widget.RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
        timeline.measure(0, 0);
        timeline.layout(0, 0, 1080, 4000);
        return car;
    }
}
