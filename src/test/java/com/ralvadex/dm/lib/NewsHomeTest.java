package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, then the home screen with the dealer server's feed. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {

    @Test
    public void launcherOpensTheHomeScreenWithTheFeed() throws Exception {
        DealerServer server = new DealerServer(new File("../../src/test/resources/dealer"));
        Settings.API_URL = server.url();
        try {
            Activity splash = Robolectric.buildActivity(LoadingSplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            Activity home = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
            DealerStart.waitForFeed(home);
            List<String> texts = DealerStart.texts(home.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Winter service week"));
            assertTrue(texts.toString(), texts.contains("Opening hours on the holidays"));
            assertTrue(server.received().isEmpty());
        } finally {
            server.stop();
        }
    }
}
