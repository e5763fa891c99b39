/*
 * Drives the staff rating flow against a local dealer server. A saved token and a verified user
 * come first. Then the first row of the staff list is clicked, and the intent it records is built
 * into the card screen. On that screen the rate dialog is filled in and sent. The server's
 * received requests are polled until one for the member's ratings path appears, and its body must
 * hold the comment and the rating.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DbUtils;

import dealerserver.DealerServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A dealer's staff: a member's card opens and the signed-in user rates them. */
@RunWith(RobolectricTestRunner.class)
public class StaffRatingTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins from the state that DealerStart.resetStores
        // leaves.
        DealerStart.resetStores();
    }

    @Test
    public void staffCardOpensAndTheRatingIsSent() throws Exception {
        // The fixture path is relative to the working directory, two levels below the project
        // root.
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            // A user who signed in before: the token kept, the profile loaded.
            DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
            // The subscription is what the next wait depends on; both callbacks ignore the outcome
            // because only isUserVerified is checked.
            UserStore.getInstance().getUserDataSource().getObservable().subscribe(user -> { }, error -> { });
            StockSearchTest.waitFor(() -> UserStore.getInstance().isUserVerified());

            Activity staff = Robolectric.buildActivity(EmployeeListActivity.class,
                    new Intent().putExtra("dealer_id", "d1")).setup().get();
            ListView list = staff.findViewById(R.id.ActivityEmployeeList_List);
            // The click has to wait for the adapter, since before it is set there is no row 0 to
            // click.
            StockSearchTest.waitFor(() -> list.getAdapter() != null);
            // A null view is passed, and the click goes to position 0 with id 0, the first staff
            // member.
            list.performItemClick(null, 0, 0);

            // Robolectric only records the started intent, so the card screen is built from it by
            // hand.
            Activity card = Robolectric.buildActivity(MasterInfoActivity.class, shadowOf(staff).getNextStartedActivity()).setup().get();
            String shown = DealerStart.texts(card.getWindow().getDecorView()).toString();
            assertTrue(shown, shown.contains("Sales manager"));
            card.findViewById(R.id.ActivityMasterInfo_ButtonRate).performClick();
            Dialog rate = ShadowDialog.getLatestDialog();
            ((RatingBar) rate.findViewById(R.id.DialogRateEmployeeRatingBar)).setRating(4);
            ((EditText) rate.findViewById(R.id.DialogRateEmployeeComment)).setText("Helpful");
            rate.findViewById(R.id.DialogRateEmployeeSend).performClick();
            // The request may reach the server after performClick returns, so it is polled for
            // rather than read at once.
            StockSearchTest.waitFor(() -> server.received().stream().anyMatch(r -> r.path.equals("employees/e1/ratings")));
            DealerServer.Request sent = server.received().stream().filter(r -> r.path.equals("employees/e1/ratings")).findFirst().get();
            // The sent body is the failure message, so a mismatch shows what actually went out.
            assertTrue(sent.body, sent.body.contains("Helpful") && sent.body.contains("4"));
        } finally {
            // The server is not closed by a resource block, so it is stopped here even when an
            // assertion fails.
            server.stop();
        }
    }
}
