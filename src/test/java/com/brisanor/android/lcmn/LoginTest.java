/*
 * Drives login through the shelf's menu item and an alert dialog. The other side is a local login
 * server that accepts one user name and password and reports the project the account holds. The
 * catalogue copied into a temporary folder points the app's loginServiceURL at that server.
 * BuyIssueTest's helpers start the shelf and read its texts. logIn is shared with the Piano test,
 * and the After method shuts the shelf down through a new BuyIssueTest instance.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.brisanor.android.lcmn.managers.authentication.AuthenticationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import kiosk.server.LoginServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shelf's login item, through the external login service that authentication_strategy names:
 * a wrong password is refused; the right one logs in and unlocks the issue that the account holds;
 * logging out locks it again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopShelf() throws Exception {
        new BuyIssueTest().stopShelf();
    }

    @Test
    public void logInAndOutThroughTheExternalService() throws Exception {
        // The XML names the one project identifier whose issue the account unlocks, which is why
        // the shelf later reads Download instead of a price.
        LoginServer login = new LoginServer("ann", "secret", "<projects><project identifier=\"tidetables.2026.march\"/></projects>");
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(BuyIssueTest.storeData(), "catalogue.json").toPath()), "UTF-8"));
        // start returns the server's URL, which goes into the catalogue's app section before the
        // file is saved.
        catalogue.getJSONObject("app").put("loginServiceURL", login.start());
        Files.write(new File(folder.getRoot(), "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
        try {
            AbstractLibraryActivity shelf = BuyIssueTest.startShelf(folder.getRoot());
            logIn(shelf, "wrong");
            // A refused login leaves its message as the title of the latest alert.
            assertEquals("The user name or password is wrong.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            logIn(shelf, "secret");
            assertTrue(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Download"));
            // The server records the user name of each attempt: two attempts, the wrong password
            // and then the right one, both made with the same name.
            assertEquals(Arrays.asList("ann", "ann"), login.tried());

            // While logged in, the login item shows a dialog whose positive button logs out;
            // idling the looper lets the logout and the shelf's refresh run before the checks.
            shadowOf(shelf).clickMenuItem(R.id.action_login);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 1,99 EUR"));
        } finally {
            login.stop();
        }
    }

    /**
     * Always types the same user name and only varies the password.
     */
    static void logIn(AbstractLibraryActivity shelf, String password) throws InterruptedException {
        shadowOf(shelf).clickMenuItem(R.id.action_login);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.login_credential_promt_alert_username)).setText("ann");
        ((EditText) dialog.findViewById(R.id.login_credential_promt_alert_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, waits up to 40 polls of 50 ms for another dialog, such as an error
        // alert, to become the latest. It then idles ten more times so the shelf can refresh after
        // the result.
        for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == dialog; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
