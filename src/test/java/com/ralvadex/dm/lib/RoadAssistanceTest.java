/*
 * Checks that the road assistance screen shows the numbers the server returns, and then shows
 * numbers again once the server is stopped and the support store singleton is dropped. In the
 * second case the screen has to rebuild its list without the in-memory copy. startFromSplash waits
 * for the user, and show polls the screen's texts; both poll with bounded sleep-and-idle loops.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralvadex.dm.lib.stores.support.SupportStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import dealerserver.DealerServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoadAssistanceTest {

    /** The numbers come from the server, and from the stored copy once the server is gone. */
    @Test
    public void showsTheNumbersFromTheServerThenFromTheStoredCopy() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        List<String> online;
        try {
            // The user has to be loaded before the home screen can open road assistance.
            startFromSplash();
            online = show();
        } finally {
            // The server is stopped before the offline half, so every later request fails.
            server.stop();
        }
        assertTrue(online.toString(), online.contains("112") && online.contains("+7 495 000-00-01"));
        Field store = SupportStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Nulls the private static instance field through reflection. This drops the store object
        // that held the online answer.
        store.set(null, null);
        List<String> offline = show();
        // show returns whatever is on screen after its bounded wait, even if "112" never appears,
        // so this assertion is what decides the offline case.
        assertTrue(offline.toString(), offline.contains("Эвакуатор"));
    }

    /** Starts the app as its launcher does, and waits for the user's profile and cars. */
    static void startFromSplash() throws InterruptedException {
        Robolectric.buildActivity(LoadingSplashActivity.class).setup();
        // Polls up to 150 times at 100 ms each with no assertion. If the user never loads, the
        // loop simply ends and a later step fails instead.
        for (int i = 0; i < 150 && UserStore.getInstance().getUser() == null; i++) {
            Thread.sleep(100);
            // Idling runs the main-looper tasks that the background loads posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> show() throws Exception {
        Activity activity = DealerStart.openFromHome(RoadAssistanceActivity.class, R.id.BaseActivity_TapRoadAssistance);
        List<String> texts = DealerStart.texts(activity.getWindow().getDecorView());
        // The texts are read again on every round, because the list fills in after the screen
        // opens.
        for (int i = 0; i < 150 && !texts.contains("112"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts = DealerStart.texts(activity.getWindow().getDecorView());
        }
        return texts;
    }
}
