/*
 * Runs the loyalty card flow under Robolectric against a local DealerServer, with AuthDesk
 * handling sign-in and LoyaltyDesk handling the card routes. The static Settings.LOYALITY flag is
 * turned on for the test and turned off again in finally, so it cannot leak into other tests.
 * Control passes from the profile to the detail screen and then to the spend screen. Each screen
 * is built from the intent its predecessor recorded. The flow ends with a refresh that the server
 * fails.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.DealerStart.texts;
import static com.ralvadex.dm.lib.DealerStart.waitFor;
import static com.ralvadex.dm.lib.SignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;
import dealerserver.LoyaltyDesk;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loyalty card of a build with loyalty: added in the profile, its bonuses and operations, its code to spend them. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    @Test
    public void addsCardSeesOperationsAndSpends() throws Exception {
        Settings.LOYALITY = true;
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        AuthDesk desk = new AuthDesk(server);
        // No reference to the desk is kept; constructing it with the server is what makes it take
        // part.
        new LoyaltyDesk(server, data);
        try {
            signIn(desk, "+79001234567");
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            ((EditText) profile.findViewById(R.id.editCardNumber)).setText("7001002003");
            ((EditText) profile.findViewById(R.id.editCardPin)).setText("0000");
            // The first PIN entered is wrong, so the card is not found and a dialog should say so.
            profile.findViewById(R.id.loginButton).performClick();
            String notFound = profile.getString(R.string.Loyality_CardNotFound);
            // Every shown dialog is searched, not only the latest, and only a dialog still showing
            // counts.
            waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(notFound)));

            ((EditText) profile.findViewById(R.id.editCardPin)).setText("4321");
            profile.findViewById(R.id.loginButton).performClick();
            TextView points = profile.findViewById(R.id.Loyality_LoyalityPoints);
            // The balance text is compared exactly, decimal point included, and only once the view
            // is shown.
            waitFor(() -> points.isShown() && points.getText().toString().equals("1500.0"));

            // The info fragment's content panel, under the id of its fragment tag.
            profile.findViewById(R.id.loyaltyInfoPanel).performClick();
            Activity detail = Robolectric.buildActivity(LoyalityDetailActivity.class,
                    shadowOf(profile).getNextStartedActivity()).setup().get();
            // Both operations must appear in the history list; containsAll does not care about
            // their order.
            waitFor(() -> texts(detail.findViewById(R.id.Loyality_HistoryList))
                    .containsAll(Arrays.asList("Maintenance bonus", "Oil change paid with bonuses")));

            detail.findViewById(R.id.Loyality_SpendButton).performClick();
            Activity spend = Robolectric.buildActivity(LoyalitySpendActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            waitFor(() -> ((ImageView) spend.findViewById(R.id.Loyality_QRImage)).getDrawable() != null);
            // The spend screen must show the same card number that was entered in the profile.
            assertEquals("7001002003", ((TextView) spend.findViewById(R.id.ActivityLoyalitySpend_UserCard)).getText().toString());
            spend.findViewById(R.id.Loyality_SpendConfirmButton).performClick();
            // Confirming gives RESULT_OK to the detail screen that started the spend screen.
            assertEquals(Activity.RESULT_OK, shadowOf(spend).getResultCode());

            // A refresh that the server fails is told on the screen.
            server.handle("GET users/me/bonuses", r -> {
                throw new DealerServer.Status(500, "{}");
            });
            profile.findViewById(R.id.Loyality_LoyalityRefreshButton).performClick();
            String couldNotUpdate = profile.getString(R.string.Loyality_CouldntUpdate);
            waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(couldNotUpdate)));
        } finally {
            // Restored in finally, so a failure above never leaves loyalty on for later tests.
            Settings.LOYALITY = false;
            server.stop();
        }
    }
}
