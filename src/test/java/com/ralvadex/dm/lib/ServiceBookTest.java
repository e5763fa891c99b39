/*
 * Covers three service screens against a local dealer server: the work orders of the user's car,
 * the service history with an order's state history, and the parts catalogue opened in the app's
 * own web view. Each test gets a fresh server and a signed-in user from ServiceBookingTest.signIn.
 * Static Settings flags that a test turns on are turned off again in finally, because they outlive
 * the test.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.ServiceBookingTest.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.customtabs.WebViewFallback;

import dealerserver.DealerServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The service book of a car, the user's orders with their history, and the parts catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBookTest {
    /**
     * A new server for every test, stopped in tearDown.
     */
    private DealerServer server;

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
        server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // Unlike ServiceBookingTest, no ServiceDesk is attached here.
        ServiceBookingTest.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void workOrdersOfTheCarWithTheirWorksAndParts() throws Exception {
        // Settings is a static flag shared by every test in the JVM. It is turned on before the
        // menu is opened and reset in finally.
        Settings.SERVICE_WORKORDER = true;
        try {
            WorkOrderActivity book = openFromMenu(WorkOrderActivity.class, R.string.ServiceItem_WorkOrder);
            ListView orders = book.findViewById(R.id.activity_work_order_list);
            // The data folder's car has exactly one work order.
            DealerStart.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
            // The check relies on the item's string form, which includes the order's name and its
            // dealer.
            String row = String.valueOf(orders.getAdapter().getItem(0));
            assertTrue(row, row.contains("Maintenance 15 000 km") && row.contains("Ralvadex North"));
            // The order's works and parts open in a dialog, which is read through the latest
            // dialog.
            orders.performItemClick(null, 0, 0);
            String details = DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
            assertTrue(details, details.contains("Oil change") && details.contains("Oil filter"));
        } finally {
            Settings.SERVICE_WORKORDER = false;
        }
    }

    @Test
    public void anOrderOpensWithTheHistoryOfItsStates() throws Exception {
        // The canned orders file is read up front, so the handler returns the same body the data
        // folder holds, only late.
        String orders = new String(java.nio.file.Files.readAllBytes(
                new File("../../src/test/resources/dealer/users/me/orders.json").toPath()), "UTF-8");
        server.handle("GET users/me/orders", r -> { // a slow answer: the user opens the tab before it
            // The lambda wraps InterruptedException in an IOException, because a checked
            // InterruptedException cannot pass through the handler otherwise.
            try { Thread.sleep(1000); } catch (InterruptedException e) { throw new java.io.IOException(e); }
            return orders;
        });
        ServiceHistoryActivity history = openFromMenu(ServiceHistoryActivity.class, R.string.ServiceItem_ServiceHistory);
        TabLayout tabs = history.findViewById(R.id.activity_service_history_tabs);
        ListView list = history.findViewById(R.id.activity_service_history_list);
        tabs.getTabAt(1).select(); // before the orders, which come in the background, have come
        // The list reaches one order only once the delayed answer arrives. This shows the tab
        // picks up orders that came after it was selected.
        DealerStart.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Activity order = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        // The order's states load separately. The test waits for the last state before checking
        // the rest of the history.
        DealerStart.waitFor(() -> DealerStart.texts(order.getWindow().getDecorView()).contains("Ready for pick-up"));
        assertTrue(DealerStart.texts(order.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("A-102", "Placed")));
    }

    @Test
    public void theCatalogueOpensInTheAppWhereNoCustomTabCan() throws Exception {
        // The URL points at the local server so the loaded address can be compared exactly.
        Settings.SERVICE_AUTO_PARTS_URL = server.url() + "catalogue/parts";
        ServiceActivity menu = DealerStart.openFromHome(ServiceActivity.class, R.id.BaseActivity_TapServices);
        // Calling the fallback directly stands for the case where no custom tab can open the link.
        // It is given the menu item's id, not a URL.
        new WebViewFallback().openUri(menu, ServiceActivity.ServiceItem.AUTO_PARTS.getId());
        Activity catalogue = Robolectric.buildActivity(ServiceCatalogActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        WebView web = catalogue.findViewById(R.id.activity_service_catalog_web);
        // The catalogue screen turns the item id into the configured URL and loads it.
        assertEquals(server.url() + "catalogue/parts", shadowOf(web).getLastLoadedUrl());
    }
}
