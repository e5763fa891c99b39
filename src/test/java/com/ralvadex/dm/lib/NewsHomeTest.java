/*
 * Starts the app as the launcher does, against a local dealer server. The splash queues the home
 * screen and finishes, and the home built from that intent loads the server's feed. The second
 * test serves its own check answer from a temporary folder, with the shared feed copied beside it.
 * It then expects the unsupported-version dialog and no feed. Stores are reset before each test.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;


import dealerserver.DealerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher, then the home screen with the dealer server's feed. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Stores are reset so no earlier test's loaded data is reused here.
        DealerStart.resetStores();
    }

    @Test
    public void launcherOpensTheHomeScreenWithTheFeed() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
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
            // Earlier queued starts are cleared, so the next started activity read is the news
            // tap's.
            shadowOf(home).clearNextStartedActivities();
            home.findViewById(R.id.BaseActivity_TapNews).performClick();
            assertEquals(NewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unsupportedVersionIsToldAndNothingLoads() throws Exception {
        // The temporary root becomes the server's data folder; its app subfolder is there to hold
        // check.json.
        File data = folder.newFolder("app").getParentFile();
        Files.write(new File(data, "app/check.json").toPath(), "{\"status\":\"2\"}".getBytes(StandardCharsets.UTF_8));
        // The feed is present, so its absence on screen comes from the check answer, not from an
        // empty server.
        Files.write(new File(data, "feed.json").toPath(), Files.readAllBytes(new File("../../src/test/resources/dealer/feed.json").toPath()));
        DealerServer server = DealerStart.startServer(data);
        try {
            Activity splash = Robolectric.buildActivity(LoadingSplashActivity.class).setup().get();
            Activity home = Robolectric.buildActivity(NewsActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            DealerStart.waitForFeed(home);
            assertFalse(DealerStart.texts(home.getWindow().getDecorView()).contains("Winter service week"));
            // The latest dialog must be showing and carry the unsupported-version text.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(DealerStart.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.app_status_unsupported_desc)));
        } finally {
            server.stop();
        }
    }
}
