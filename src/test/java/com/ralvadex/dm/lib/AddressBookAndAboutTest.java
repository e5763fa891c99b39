/*
 * Each test signs in through startProfile, which also starts the dealer server and keeps it in a
 * field, then opens a screen that the profile starts. The address book is read from its list's
 * adapter. The feedback form is checked against both the toast it shows and the request body the
 * server received, fetched through DealerStart.received.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.DealerStart.texts;
import static com.ralvadex.dm.lib.DealerStart.waitFor;
import static com.ralvadex.dm.lib.SignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the profile: the address book of the dealers, and the app's feedback sent from about. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookAndAboutTest {

    /**
     * Set by startProfile and stopped after each test, so every test must call startProfile before
     * stopServer runs.
     */
    private DealerServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsDealersInTheAddressBook() throws Exception {
        Activity profile = startProfile();
        profile.findViewById(R.id.ProfileActivity_AddressBook).performClick();
        Activity book = Robolectric.buildActivity(AddressBookActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView list = book.findViewById(R.id.AddressBook_List);
        // Waited for because the dealers load after the screen starts. The items are plain strings
        // with the name and address on two lines, in the order asserted below.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Motorcar South\nRing road 5", "Ralvadex North\nMain street 1", "Ralvadex Volga\nRiver street 3"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
    }

    @Test
    public void sendsFeedbackFromAbout() throws Exception {
        Activity profile = startProfile();
        profile.findViewById(R.id.ProfileActivity_About).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.AboutActivity_Feedback).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.DialogAboutFeedback_EditEmail)).setText("ivan@");
        ((EditText) form.findViewById(R.id.DialogAboutFeedback_EditFeedback)).setText("Please add a dark theme");
        form.findViewById(R.id.DialogAboutFeedback_ButtonSend).performClick();
        // An address with nothing after the at sign fails the form's email check, so the failure
        // toast shows and nothing is posted.
        assertEquals(about.getString(R.string.Message_SendFeedbackFailedEmail), ShadowToast.getTextOfLatestToast());
        // received gives null here because the server got no request on that route.
        assertNull(DealerStart.received(server, "POST app/feedbacks"));

        ((EditText) form.findViewById(R.id.DialogAboutFeedback_EditEmail)).setText("ivan@example.com");
        // The same dialog is sent again, with the message text kept from the first attempt.
        form.findViewById(R.id.DialogAboutFeedback_ButtonSend).performClick();
        String success = about.getString(R.string.Message_SendFeedbackSuccessed);
        // The send ends in the background, so the test waits for the success toast before reading
        // what the server got.
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        // The body holds only the email and the message, compared as an exact string, so the key
        // order matters.
        assertEquals("{\"email\":\"ivan@example.com\",\"message\":\"Please add a dark theme\"}",
                DealerStart.received(server, "POST app/feedbacks"));
    }

    private Activity startProfile() throws Exception {
        DealerStart.resetStores();
        server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        signIn(new AuthDesk(server), "+79001234567");
        return DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
    }
}
