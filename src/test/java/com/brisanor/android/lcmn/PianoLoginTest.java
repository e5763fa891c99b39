/*
 * Turns this build into a Piano one by swapping the application's resources for a copy that
 * answers three string ids differently. It then runs login, logout and an unreachable server
 * against a local Piano server whose one account holds a print subscription. The copied catalogue
 * points loginServiceURL at that server and turns on subscription intervals with a Piano service
 * id. Piano keeps its client in a static field, which is cleared before the client is set up for
 * this build and again after each test. Login goes through LoginTest.logIn, and the waits poll the
 * main looper because results arrive later.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.brisanor.android.lcmn.managers.authentication.AuthenticationManager;

import eu.obrarix.Piano;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import kiosk.server.PianoServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A build whose authentication_strategy names Piano logs in through the Piano API (its stand-in,
 * reached through the catalogue's loginServiceURL): the account's print subscription unlocks the
 * issue released in it; a wrong password is refused as such; logging out locks it again; a server
 * that can't be reached is told as such.
 */
@RunWith(RobolectricTestRunner.class)
public class PianoLoginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopShelf() throws Exception {
        new BuyIssueTest().stopShelf();
        forgetPiano();
    }

    /** Drops the Piano client that an earlier start of the shelf made, which outlives a test. */
    private static void forgetPiano() throws Exception {
        // The client sits in Piano's static field named instance; getDeclaredField throws if Piano
        // declares no such field.
        Field instance = Piano.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void logInAndOutThroughPiano() throws Exception {
        // The account owns one package, which holds one print subscription with a start and an end
        // date.
        PianoServer piano = new PianoServer("ann", "secret", new JSONArray("[{\"id\": 1, \"name\": \"Print\", \"subscriptions\": "
                + "[{\"id\": 7, \"start_date\": \"2025-12-01\", \"end_date\": \"2026-12-31\", \"subscription_type\": \"print\"}]}]"));
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(BuyIssueTest.storeData(), "catalogue.json").toPath()), "UTF-8"));
        // The login URL, subscriptionIntervalsEnabled and pianoServiceId all go into the app
        // section before the file is written and the shelf starts.
        catalogue.getJSONObject("app").put("loginServiceURL", piano.start()).put("subscriptionIntervalsEnabled", true).put("pianoServiceId", 5);
        Files.write(new File(folder.getRoot(), "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
        KioskStart.resetStores();
        try {
            // Runs before the shelf starts, so the swapped resources and the new Piano client are
            // in place when the shelf is built.
            buildWithPiano();
            AbstractLibraryActivity shelf = BuyIssueTest.startShelf(folder.getRoot());
            LoginTest.logIn(shelf, "wrong");
            // The wrong password brings the invalid-login text. waitForAlert accepts it as title
            // or message, and the assertion then requires it as the title.
            waitForAlert(shelf.getString(R.string.UserLoginView_InvalidLoginAlert_Body));
            assertEquals(shelf.getString(R.string.UserLoginView_InvalidLoginAlert_Body),
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            assertFalse(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
            LoginTest.logIn(shelf, "secret");
            // Login is given up to 200 polls of 50 ms, about ten seconds, beyond what logIn itself
            // waits.
            for (int i = 0; i < 200 && !LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Download"));
            // containsAll ignores order and repeats: the server must have seen each of the two
            // calls at least once.
            assertTrue(piano.calls().toString(), piano.calls().containsAll(Arrays.asList("user.login", "user.packages")));

            shadowOf(shelf).clickMenuItem(R.id.action_login);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Logout is given up to 100 polls, about five seconds; the last call the server
            // recorded must then be user.logout.
            for (int i = 0; i < 100 && LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertFalse(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
            assertEquals("user.logout", piano.calls().get(piano.calls().size() - 1));
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 1,99 EUR"));

            // A server that can't be reached is told as such.
            piano.stop();
            // With the server stopped the attempt cannot connect, and the unreachable-host text
            // must appear as the alert's message rather than its title.
            LoginTest.logIn(shelf, "secret");
            waitForAlert(shelf.getString(R.string.NetworkManager_HostUnreachableAlert_Body));
            assertEquals(shelf.getString(R.string.NetworkManager_HostUnreachableAlert_Body),
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            assertFalse(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
        } finally {
            piano.stop();
        }
    }

    /** Waits, as the user does, for an alert whose title or message is the text. */
    private static void waitForAlert(String text) throws InterruptedException {
        // Checks up to 100 times, 50 ms apart. It returns quietly either way, so if the alert
        // never appears, the caller's assertion is what fails. String.valueOf turns a missing
        // title or message into the text null, which does not match.
        for (int i = 0; i < 100; i++) {
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && (text.equals(String.valueOf(shadowOf(alert).getTitle())) || text.equals(String.valueOf(shadowOf(alert).getMessage())))) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * The settings of a Piano build, which this build leaves empty: authentication_strategy
     * "piano" and the Piano client's id and secret, which Piano reads when it starts.
     */
    private static void buildWithPiano() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // The subclass shares the base assets, display metrics and configuration. It answers
        // getString for the three Piano ids and passes every other id to the base behaviour.
        Resources build = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.authentication_strategy ? "piano" : id == R.string.piano_clientId ? "kiosk-client"
                        : id == R.string.piano_clientSecret ? "kiosk-secret" : super.getString(id);
            }
        };
        // getDeclaredField looks only at the base context's own runtime class. After this write,
        // lookups through the application's base context get the Piano settings.
        Field resources = RuntimeEnvironment.getApplication().getBaseContext().getClass().getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(RuntimeEnvironment.getApplication().getBaseContext(), build);
        forgetPiano();
        Piano.getInstance().initialize(app);
    }
}
