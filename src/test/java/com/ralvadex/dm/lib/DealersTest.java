/*
 * Drives the dealers screens under Robolectric against a local DealerServer that reads the fixture
 * folder. Each test starts the server, opens a screen from the home screen through DealerStart,
 * and then works its options menu, dialogs and the intents it starts. Between steps it polls with
 * StockSearchTest.waitFor until the list or screen reaches the expected state. The server is
 * stopped in a finally block, and setUp resets the shared stores first, so a cached list or brand
 * choice from one test never reaches the next.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvadex.dm.lib.fragments.BaseMapFragment;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;

import dealerserver.DealerServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The dealers: a brand and a city narrow the list, and a dealer opens its info; the list on a map. */
@RunWith(RobolectricTestRunner.class)
public class DealersTest {

    @Before
    public void setUp() throws Exception {
        // The stores are reached through getInstance and outlive a single test. Without this
        // reset, an earlier test's brand choice or cached dealers would change the row counts
        // awaited below.
        DealerStart.resetStores();
    }

    @Test
    public void brandAndCityFindTheDealerWhoseInfoOpens() throws Exception {
        // The path is relative to the module's working directory. The same folder is read again
        // below to build the altered search answer.
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        // A fourth dealer's record comes without its brands: the brands chosen never match it.
        JsonObject search = new JsonParser().parse(new String(Files.readAllBytes(new File(data, "dealers/search.json").toPath()), "UTF-8")).getAsJsonObject();
        // Copying an existing result keeps every field a row needs. Only the id, the name and the
        // missing brands set it apart, and the record inside the fixture stays unchanged.
        JsonObject brandless = search.getAsJsonArray("result").get(1).getAsJsonObject().deepCopy();
        brandless.addProperty("id", "d4");
        brandless.addProperty("name", "Motorcar East");
        brandless.remove("brands");
        search.getAsJsonArray("result").add(brandless);
        // This answer replaces the search route for this test only. The next test starts a fresh
        // server from the fixture.
        server.handle("GET dealers/search", r -> search.toString());
        try {
            // Opened once the home screen's first start has chosen every brand (before, no choice lists them all).
            DealersActivity dealers = DealerStart.openFromHome(DealersActivity.class, R.id.BaseActivity_TapDealers,
                    () -> DealersStore.getInstance().getSelBrandsDataSource().getValue() != null);
            ListView list = dealers.findViewById(R.id.ActivityDealers_List);
            // The second test also expects three rows, with no added record. So the brandless
            // dealer does not show while the brands chosen on start are in force.
            StockSearchTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            // A row is the dealer's card: its photo at the top (the placeholder, as it has no picture), then its texts, no blank band.
            View row = list.getChildAt(0);
            View photo = row.findViewById(R.id.ItemDealerPhoto);
            assertNotNull(photo.getBackground());
            // The card must be shorter than the photo plus six title heights, so a blank band
            // between photo and texts would fail the check. The message reports the measured
            // height.
            assertTrue(row.getHeight() + " px", row.getHeight() < photo.getHeight() + 6 * row.findViewById(R.id.ItemDealerTitle).getHeight());

            dealers.onOptionsItemSelected(new RoboMenuItem(R.id.ActivityDealers_Menu_Filter));
            StockSearchTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog filter = ShadowDialog.getLatestDialog();
            LinearLayout brands = filter.findViewById(R.id.DialogDealersFilter_PanelBrands);
            // Only the first box stays checked, so the filter narrows the list to one brand before
            // the name is applied.
            for (int i = 0; i < brands.getChildCount(); i++) ((CheckBox) brands.getChildAt(i)).setChecked(i == 0); // the home screen selects every brand
            ((EditText) filter.findViewById(R.id.DialogDealersFilter_EditQuery)).setText("Ralvadex"); // as the name is written
            filter.findViewById(R.id.DialogDealersFilter_ButtonOk).performClick();
            // Two dealers match both the brand and the name typed; the brandless one is still left
            // out.
            StockSearchTest.waitFor(() -> list.getAdapter().getCount() == 2);

            dealers.onOptionsItemSelected(new RoboMenuItem(R.id.ActivityDealers_Menu_City));
            ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.SelectCityDialog_List);
            StockSearchTest.waitFor(() -> cities.getAdapter() != null);
            // Each city is checked by name, and the match is clicked. If no city is named Moscow,
            // the list stays at two rows and the wait below fails.
            for (int i = 0; i < cities.getAdapter().getCount(); i++) {
                if ("Moscow".equals(((com.ralvadex.dm.lib.domain.City) cities.getAdapter().getItem(i)).name)) {
                    cities.performItemClick(null, i, i);
                }
            }
            StockSearchTest.waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals(1, list.getAdapter().getCount());

            list.performItemClick(null, 0, 0);
            // Robolectric records the intent that the row tap starts instead of launching it, so
            // the info screen is built here from that intent.
            Intent next = shadowOf(dealers).getNextStartedActivity();
            Activity info = Robolectric.buildActivity(DealerInfoActivity.class, next).setup().get();
            // The address arrives after the screen is built, so the wait is on it before all texts
            // are read at once.
            StockSearchTest.waitFor(() -> DealerStart.texts(info.getWindow().getDecorView()).toString().contains("Main street 1"));
            List<String> texts = DealerStart.texts(info.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.toString().contains("Ralvadex North"));
            assertTrue(texts.toString(), texts.toString().contains("Main street 1"));
        } finally {
            // Stopping in finally frees the server even when a wait or an assertion fails.
            server.stop();
        }
    }

    @Test
    public void theDealersShownStandOnTheMap() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            DealersActivity dealers = DealerStart.openFromHome(DealersActivity.class, R.id.BaseActivity_TapDealers);
            ListView list = dealers.findViewById(R.id.ActivityDealers_List);
            StockSearchTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

            dealers.onOptionsItemSelected(new RoboMenuItem(R.id.ActivityDealers_Menu_Map));
            // The map item starts the map screen, which is built from the recorded intent like the
            // info screen above.
            DealersMapActivity2 map = Robolectric.buildActivity(DealersMapActivity2.class,
                    shadowOf(dealers).getNextStartedActivity()).setup().get();
            // The fragment returns its map only once the map is ready, so the wait is on a
            // non-null map before markers are read.
            StockSearchTest.waitFor(() -> ((BaseMapFragment) map.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container)).getGoogleMap() != null);
            GoogleMap googleMap = ((BaseMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getGoogleMap();
            // There is one marker for each of the three dealers listed.
            assertEquals(3, googleMap.getMarkers().size());
            LatLng centre = googleMap.getCameraPosition().target;
            // The camera is fitted to Moscow's two dealers and Kazan's one.
            assertTrue(centre.toString(), centre.latitude > 55.7 && centre.latitude < 55.79 && centre.longitude > 37.6 && centre.longitude < 49.12);
        } finally {
            server.stop();
        }
    }
}
