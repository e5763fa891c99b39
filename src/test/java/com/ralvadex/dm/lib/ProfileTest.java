/*
 * Drives the profile screen against a local dealer server that is started from the test data
 * folder. The test signs in through SignInTest's helper, loads the cities, opens the profile from
 * home, then edits the header in its editor and saves. It checks the result on both sides: the
 * server's user record holds the new email and city id, and both the profile and a newly opened
 * editor show them. The server is stopped in finally, so a failed wait or assertion does not leave
 * it running.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.SignInTest.signIn;
import static com.ralvadex.dm.lib.SignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.stores.user.UserStore;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile: its header edited, with a city, and saved on the server, shown back in the profile and its editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void editsProfileHeader() throws Exception {
        // Runs before the server starts, so no user or city list is carried over in the store
        // singletons from an earlier test.
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        AuthDesk desk = new AuthDesk(server);
        try {
            signIn(desk, "+79001234567");
            // The editor offers the cities that the start loads with the profile: load them as ProfilePhotoTest does.
            UserStore.getInstance().loadUserProfile().subscribe((loaded, error) -> { });
            // waitFor fails the test if the cities never arrive within its bound of 300 rounds of
            // 50 ms.
            waitFor(() -> UserStore.getInstance().getCities() != null);
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            TextView name = profile.findViewById(R.id.ProfileActivity_Name);
            // The name comes from an asynchronous profile load. Waiting for the signed-in name
            // makes sure the screen holds server data before the header is tapped.
            waitFor(() -> name.getText().toString().equals("Ivan Sidorov"));

            profile.findViewById(R.id.ProfileActivity_Header).performClick();
            // Under Robolectric, the header tap only records the intent. The editor is built from
            // that intent, so it gets whatever extras the profile put in.
            Activity edit = Robolectric.buildActivity(EditProfileHeaderActivity.class,
                    shadowOf(profile).getNextStartedActivity()).setup().get();
            ((EditText) edit.findViewById(R.id.EditProfileHeader_Email)).setText("ivan@example.com");
            ((EditText) edit.findViewById(R.id.EditProfileHeader_LastName)).setText("Petrov");
            // The city is picked by its shown name, not by its position in the spinner.
            MyCarsTest.select(edit.findViewById(R.id.EditProfileHeader_City), "Kazan");
            edit.findViewById(R.id.EditProfileHeader_Save).performClick();
            // Saving is asynchronous. The editor finishing marks the save as done, so the server
            // checks below do not race it.
            waitFor(edit::isFinishing);

            assertEquals("ivan@example.com", desk.user("+79001234567").getAsJsonObject("profile").get("email").getAsString());
            // The city picked by name is sent as its id, and in the test data Kazan has the id c2.
            assertEquals("c2", desk.user("+79001234567").getAsJsonObject("profile").get("cityId").getAsString());
            // The profile refreshes after the editor closes. The name joins the first name from
            // sign-in with the new last name.
            waitFor(() -> name.getText().toString().equals("Ivan Petrov"));
            assertEquals("ivan@example.com", ((TextView) profile.findViewById(R.id.ProfileActivity_Email)).getText().toString());
            assertEquals("Kazan", ((TextView) profile.findViewById(R.id.ProfileActivity_City)).getText().toString());
            profile.findViewById(R.id.ProfileActivity_Header).performClick();
            // A second editor checks that the saved city is preselected rather than the spinner's
            // first entry.
            Activity again = Robolectric.buildActivity(EditProfileHeaderActivity.class,
                    shadowOf(profile).getNextStartedActivity()).setup().get();
            assertEquals("Kazan", ((City) ((Spinner) again.findViewById(R.id.EditProfileHeader_City)).getSelectedItem()).name);
        } finally {
            server.stop();
        }
    }
}
