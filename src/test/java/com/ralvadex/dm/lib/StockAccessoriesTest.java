/*
 * Signs a user in from a saved token and turns the accessories setting on. It then walks the third
 * page of the stock screen: a tap on the first category opens the results, which must list the
 * roof box and not the alloy wheel, and then the detail screen. There the buy button and the
 * dialog's positive button send one request to the StockDesk. That request must be the only row of
 * the service history; it opens in its own screen and is cancelled there. The finally block puts
 * the static setting back and stops the server, since both outlive the test.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.fragments.StockAccessoriesFragment;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;
import dealerserver.StockDesk;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The accessories: a brand's category gives its accessories, the one found opens, a request for it
 * is sent to its dealer, then seen from the history and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAccessoriesTest {

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
    }

    @Test
    public void categoryFindsTheAccessoryWhoseRequestIsSentSeenAndCancelled() throws Exception {
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        // Kept so the requests it recorded can be read; it is built over the same server and data
        // directory.
        StockDesk desk = new StockDesk(server, data);
        // A static field, so it stays on for later tests unless the finally block turns it off.
        Settings.STOCKS_ACCESSORIES = true;
        try {
            // A user who signed in before: the token kept, the profile loaded.
            DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
            UserStore.getInstance().getUserDataSource().getObservable().subscribe(user -> { }, error -> { });
            StockSearchTest.waitFor(() -> UserStore.getInstance().isUserVerified());

            StockActivity stock = DealerStart.openFromHome(StockActivity.class, R.id.BaseActivity_TapStock);
            ((ViewPager) stock.findViewById(R.id.stock_view_pager)).setCurrentItem(2);
            // Index 2 was set as the current page just above. accessoriesPage returns non-null
            // only once that fragment has a view, so the next line can use getView.
            StockSearchTest.waitFor(() -> accessoriesPage(stock) != null);
            ViewPager categories = accessoriesPage(stock).getView().findViewById(R.id.accessories_view_pager);
            // Both conditions guard against tapping an empty or half-filled pager: the adapter
            // must exist and hold exactly two categories.
            StockSearchTest.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
            long now = SystemClock.uptimeMillis();
            // A down and an up at 10, 10 make a tap near the top-left of the current category
            // page.
            categories.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            categories.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));

            Activity results = Robolectric.buildActivity(StockAccessoriesResultActivity.class,
                    shadowOf(stock).getNextStartedActivity()).setup().get();
            // The results screen starts the detail screen by itself, so a queued intent shows the
            // search is done. Peek leaves that intent in place for the build below.
            StockSearchTest.waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
            String found = DealerStart.texts(results.getWindow().getDecorView()).toString();
            assertTrue(found, found.contains("Roof box 400 l") && !found.contains("Alloy wheel"));

            Activity detail = Robolectric.buildActivity(StockAccessoryDetailActivity.class,
                    shadowOf(results).getNextStartedActivity()).setup().get();
            // The button may be absent or disabled at first, and a click then would send nothing,
            // so the wait needs both.
            StockSearchTest.waitFor(() -> detail.findViewById(R.id.buy_button) != null && detail.findViewById(R.id.buy_button).isEnabled());
            detail.findViewById(R.id.buy_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A count of exactly one shows the confirmation sent the request once.
            StockSearchTest.waitFor(() -> desk.requests().size() == 1);
            JsonObject sent = desk.requests().get(0).getAsJsonObject();
            assertEquals("a2", sent.get("accessoryId").getAsString());
            assertEquals("d1", sent.get("dealerId").getAsString());

            // The request, as the history lists it, opens from its row.
            ServiceHistoryActivity history = Robolectric.buildActivity(ServiceHistoryActivity.class).setup().get();
            ListView list = history.findViewById(R.id.activity_service_history_list);
            // The history lists only what the server holds, so a count of 1 means the request just
            // sent is there.
            StockSearchTest.waitFor(() -> list.getAdapter().getCount() == 1);
            list.performItemClick(null, 0, 0);
            Intent seen = shadowOf(history).getNextStartedActivity();
            // The history row must open the request screen, not another screen.
            assertEquals(StockAccessoryRequestActivity.class.getName(), seen.getComponent().getClassName());
            Activity request = Robolectric.buildActivity(StockAccessoryRequestActivity.class, seen).setup().get();
            View cancel = request.findViewById(R.id.cancel_request_button);
            // The dealer's name appears once the request has loaded, so the status text is checked
            // only after it.
            StockSearchTest.waitFor(() -> DealerStart.texts(request.getWindow().getDecorView()).contains("Ralvadex North"));
            assertTrue(DealerStart.texts(request.getWindow().getDecorView()).contains("На рассмотрении"));
            cancel.performClick();
            // The button hides once the cancel has gone through, which ends the wait.
            StockSearchTest.waitFor(() -> cancel.getVisibility() == View.GONE);
            // This reads the object fetched before the cancel, so it sees 3 only if the desk
            // changed that object rather than replacing it.
            assertEquals(3, sent.get("status").getAsInt());
            assertTrue(DealerStart.texts(request.getWindow().getDecorView()).contains("Отменена"));
        } finally {
            // Reset even on failure, because the setting is static.
            Settings.STOCKS_ACCESSORIES = false;
            server.stop();
        }
    }

    /**
     * Searches the fragments the manager holds for the accessories one. It returns null while that
     * fragment is missing or its view is not yet made, which lets callers poll on it.
     */
    private static Fragment accessoriesPage(StockActivity stock) {
        for (Fragment fragment : stock.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StockAccessoriesFragment && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
