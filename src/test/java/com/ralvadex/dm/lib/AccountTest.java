/*
 * Signs a user in against a local dealer server, opens the profile from home and runs three
 * account actions in order, each in an AuthActivity that the profile starts. AuthDesk reads the
 * server's user records and SMS codes, so each step is checked on the server side. The checks are
 * the new PIN stored, the old number's record gone, and finally the new number's record gone. The
 * order matters: the deletion taps 5678, the PIN set in the first step, and it looks for the user
 * under the phone set in the second.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.SignInTest.signIn;
import static com.ralvadex.dm.lib.SignInTest.tapPin;
import static com.ralvadex.dm.lib.SignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account's actions in the profile: change the PIN, change the phone, delete the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void changesPinAndPhoneThenDeletesAccount() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        AuthDesk desk = new AuthDesk(server);
        try {
            signIn(desk, "+79001234567");
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);

            profile.findViewById(R.id.ProfileActivity_ChangePin).performClick();
            Activity pin = open(profile);
            // The current PIN is tapped first; only then does the field for the new one show.
            tapPin(pin, R.id.pin_code_button_1, R.id.pin_code_button_2, R.id.pin_code_button_3, R.id.pin_code_button_4);
            waitFor(() -> pin.findViewById(R.id.pinInput).isShown());
            ((EditText) pin.findViewById(R.id.pinInput)).setText("56785678");
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            waitFor(pin::isFinishing);
            assertEquals("5678", desk.user("+79001234567").get("pin").getAsString());

            profile.findViewById(R.id.ProfileActivity_ChangePhone).performClick();
            Activity phone = open(profile);
            ((EditText) phone.findViewById(R.id.inputPhone)).setText("+79007654321");
            phone.findViewById(R.id.goButton).performClick();
            // The code the desk holds for the old number is the one the screen accepts to confirm
            // the new phone.
            waitFor(() -> phone.findViewById(R.id.smsInput).isShown());
            ((EditText) phone.findViewById(R.id.smsInput)).setText(desk.code("+79001234567"));
            waitFor(phone::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
            // After the change no user is left under the old number; the account lives on under
            // the new one, which the deletion below relies on.
            assertNull(desk.user("+79001234567"));

            profile.findViewById(R.id.ProfileActivity_DeleteAccount).performClick();
            Activity removal = open(profile);
            tapPin(removal, R.id.pin_code_button_5, R.id.pin_code_button_6, R.id.pin_code_button_7, R.id.pin_code_button_8);
            // The deletion is checked only by polling the desk until no user is found under the
            // new number.
            waitFor(() -> desk.user("+79007654321") == null);
        } finally {
            server.stop();
        }
    }

    /**
     * Each call takes the next intent that from recorded as started, so it must follow the click
     * that started the screen.
     */
    private static Activity open(Activity from) {
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
