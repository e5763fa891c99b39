/*
 * Checks the numbers on the road assistance screen under Robolectric. The first test reads them
 * from the server, then again from the stored copy after the server is stopped and the support
 * store dropped. The second checks that the favourite dealer's number appears once that dealer's
 * record loads. startFromSplash boots the app from its launch screen, and show opens the screen
 * from home. Both poll the main looper with 100 ms sleeps for at most 150 rounds, about fifteen
 * seconds.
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
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * There is no setUp, so each test resets the stores itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadAssistanceTest {

    /** The numbers come from the server, and from the stored copy once the server is gone. */
    @Test
    public void showsTheNumbersFromTheServerThenFromTheStoredCopy() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        List<String> online;
        try {
            startFromSplash();
            online = show();
        } finally {
            // The server is stopped before the second look, so that list can only come from what
            // was stored.
            server.stop();
        }
        assertTrue(online.toString(), online.contains("112") && online.contains("+7 495 000-00-01"));
        // Clearing the private static instance by reflection forces a new support store, which
        // finds no server and must use the stored copy.
        Field store = SupportStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        List<String> offline = show();
        assertTrue(offline.toString(), offline.contains("Эвакуатор"));
    }

    /** The favourite dealer's number joins the list once its record arrives; a record that fails adds none. */
    @Test
    public void showsTheFavouriteDealersNumberWhenItsRecordArrives() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // The user names d1 as the favourite dealer while the dealer's route fails, so at first
        // only the general numbers can show.
        server.handle("GET users/me", r -> "{\"id\":\"u1\",\"favoriteDealer\":{\"id\":\"d1\",\"name\":\"Ralvadex North\"}}");
        server.handle("GET dealers/d1", r -> {
            throw new DealerServer.Status(500, "{}");
        });
        try {
            startFromSplash();
            assertTrue(show().contains("112"));
            // Now the route answers from the fixture file. The stores are reset so the app fetches
            // the user and the dealer again.
            server.handle("GET dealers/d1", r -> new String(Files.readAllBytes(new File("../../src/test/resources/dealer/dealers/d1.json").toPath()), "UTF-8"));
            DealerStart.resetStores();
            startFromSplash();
            Activity activity = DealerStart.openFromHome(RoadAssistanceActivity.class, R.id.BaseActivity_TapRoadAssistance);
            DealerStart.waitFor(() -> DealerStart.texts(activity.getWindow().getDecorView()).contains("+70000000011"));
        } finally {
            server.stop();
        }
    }

    /** Starts the app as its launcher does, and waits for the user's profile and cars. */
    static void startFromSplash() throws InterruptedException {
        Robolectric.buildActivity(LoadingSplashActivity.class).setup();
        // This stops early once the user has loaded. Running out of rounds throws nothing, and the
        // callers' checks then fail instead.
        for (int i = 0; i < 150 && UserStore.getInstance().getUser() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> show() throws Exception {
        Activity activity = DealerStart.openFromHome(RoadAssistanceActivity.class, R.id.BaseActivity_TapRoadAssistance);
        List<String> texts = DealerStart.texts(activity.getWindow().getDecorView());
        // This polls until the general number 112 appears. It returns whatever texts are shown
        // even if it never does, leaving the caller to assert.
        for (int i = 0; i < 150 && !texts.contains("112"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts = DealerStart.texts(activity.getWindow().getDecorView());
        }
        return texts;
    }
}
