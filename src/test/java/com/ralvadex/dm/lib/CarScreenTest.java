package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class CarScreenTest {

    /** The car screen over the telematics stand-in, fed the demo mode's data files. */
    @Test
    public void theCarScreenShowsTheCarsStateAndItsTimeline() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try (TelematicsServer telematics = new TelematicsServer("d1")) {
            for (String[] part : new String[][] {{"information", "device_information"}, {"feed", "device_feed"},
                    {"path", "route"}, {"hourly", "hourly_chart"}, {"daily", "daily_chart"}, {"settings", "device_settings"}}) {
                telematics.set(part[0], new String(Files.readAllBytes(Paths.get("../../src/main/res/raw/" + part[1] + ".json")), StandardCharsets.UTF_8));
            }
            Settings.TELEMATICS_URL = telematics.endPoint();
            DmApplication.getApp().initTelematics();
            RoadAssistanceTest.startFromSplash();
            Activity car = Robolectric.buildActivity(CarActivity.class).setup().get();
            List<String> texts = DealerStart.texts(car.getWindow().getDecorView());
            for (int i = 0; i < 150 && !(texts.contains("Оценка 82") && texts.contains("Закрыт")); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                texts = DealerStart.texts(car.getWindow().getDecorView());
            }
            android.support.v7.widget.RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            timeline.measure(0, 0);
            timeline.layout(0, 0, 1080, 4000);
            assertTrue(texts.toString(), texts.contains("Оценка 82") && texts.contains("60 %") && texts.contains("Закрыт"));
            List<String> feed = DealerStart.texts(timeline);
            assertTrue(feed.toString(), feed.contains("Двери разблокированы") && feed.contains("Эвакуация"));
        } finally {
            server.stop();
        }
    }
}
