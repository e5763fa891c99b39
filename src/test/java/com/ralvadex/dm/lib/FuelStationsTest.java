/*
 * Exercises the road assistance screen's fuel stations against the dealer server and a
 * MultigoServer that serves multigo.json with the client id and key. Settings.MULTIGO_URL is a
 * static setting, pointed at the station server for the test and restored in finally, where both
 * servers are also closed. GPS fixes enter through the location manager's shadow. The test then
 * follows the map markers, the searchable lists, a station's details and the route intent. tap and
 * list look views up in the live hierarchy and fail or return null while a view is absent.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.DealerStart.texts;
import static com.ralvadex.dm.lib.DealerStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ralvadex.dm.lib.adapters.GasStationsListsPagerAdapter;
import com.ralvadex.dm.lib.network.multigo.MultiGOApiFacade;
import com.ralvadex.dm.lib.stores.multigo.MultigoStore;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;
import multigoserver.MultigoServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Fuel stations near the car: on the map once the location comes, in the lists (the search by
 * name), a station's fuels, prices, services and comments, and the route there.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelStationsTest {

    @Test
    public void findsStationsNearbyAndRoutesToOne() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        MultigoServer stations = new MultigoServer(new String(Files.readAllBytes(new File(
                "../../src/test/resources/multigo.json").toPath()), StandardCharsets.UTF_8),
                MultiGOApiFacade.CLIENT_ID, MultiGOApiFacade.SEC_KEY);
        // The old address is kept so finally can put the shared static back for other tests.
        String multigo = Settings.MULTIGO_URL;
        Settings.MULTIGO_URL = stations.endPoint();
        try {
            RoadAssistanceTest.startFromSplash();
            // Both location permissions are granted before the screen opens, so its location
            // requests are allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            RoadAssistanceActivity activity = DealerStart.openFromHome(RoadAssistanceActivity.class, R.id.BaseActivity_TapRoadAssistance);
            shadowOf(activity).clickMenuItem(R.id.ActivityRoadAssistance_Menu_Stations);
            waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
            Fragment mapScreen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // A lambda cannot assign a local, so this one-element array holds the map once it is
            // ready.
            GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.stations_map))
                    .getMapAsync(ready -> map[0] = ready);
            // The location enters as the device's GPS gives it, a fix every few seconds (the app
            // takes one each 5 s at most): the one after the service's token is ready loads.
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(55.75);
            here.setLongitude(37.62);
            ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
            gps.simulateLocation(here);
            waitFor(() -> MultigoStore.getInstance().getToken() != null && !MultigoStore.getInstance().getToken().isEmpty());
            // The same Location is sent again with its elapsed time moved to 5 s, so the second
            // fix counts as five seconds after the first.
            here.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(5));
            gps.simulateLocation(here);
            // The two stations with the chosen fuel (AI-92), not the diesel one; the diesel one
            // once diesel is chosen, and the two again with AI-92.
            waitFor(() -> map[0].getMarkers().size() == 2);
            // tap finds the fuel by its label and clicks it; the marker count follows the chosen
            // fuel.
            tap(mapScreen.getView(), "Диз");
            waitFor(() -> map[0].getMarkers().size() == 1);
            tap(mapScreen.getView(), "АИ-92");
            waitFor(() -> map[0].getMarkers().size() == 2);

            // The lists, with the search's empty text, keep to the chosen fuel; a word found in
            // any case narrows them, and the text cleared gives the chosen fuel's stations again.
            shadowOf(activity).clickMenuItem(R.id.ActivityRoadAssistance_Menu_Search);
            // list returns null until the pager, its page and the page's view exist, so the wait
            // polls that first.
            waitFor(() -> list(activity) != null && list(activity).getAdapter().getCount() == 2);
            EditText search = activity.findViewById(R.id.RoadAssistance_SearchText);
            // A word from one station's name leaves only that station.
            search.setText("Volga");
            waitFor(() -> list(activity).getAdapter().getCount() == 1);
            assertTrue(texts(list(activity)).toString(), texts(list(activity)).toString().contains("Volga Fuel"));
            search.setText("");
            waitFor(() -> list(activity).getAdapter().getCount() == 2);
            // The lowercase word still finds its station, which shows the search ignores case.
            search.setText("rally");
            waitFor(() -> list(activity).getAdapter().getCount() == 1);
            ListView found = list(activity);
            // The adapter builds the row view so the click passes a real view.
            found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

            // Once a station is opened, its fuel prices are awaited and the second is checked as
            // well.
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("51.20 р."));
            assertTrue(texts(activity.getWindow().getDecorView()).contains("55.80 р."));
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Car wash, Cafe"));
            ViewPager options = activity.findViewById(R.id.station_options);
            // The options pager's second page holds the comments.
            options.setCurrentItem(1);
            waitFor(() -> texts(options).contains("Quick and clean"));

            // Installing a package under that name lets the route button find the navigator app.
            PackageInfo navigator = new PackageInfo();
            navigator.packageName = "com.google.android.apps.maps";
            shadowOf(activity.getPackageManager()).installPackage(navigator);
            activity.findViewById(R.id.station_route_button).performClick();
            // The coordinates carry the digits of a float widened to double, so the expected text
            // must keep them exactly.
            assertEquals("google.navigation:q=55.7599983215332,37.619998931884766",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            Settings.MULTIGO_URL = multigo;
            stations.close();
            server.stop();
        }
    }

    /** Taps the first view whose text holds the text given. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the given one, ignoring case. When nothing
        // is found, get(0) throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The list of the lists' page that shows. */
    private static ListView list(RoadAssistanceActivity activity) {
        ViewPager pages = activity.findViewById(R.id.Gas_StationsLists);
        // While the pager or its current page is not yet there, this returns null instead of
        // throwing, so callers can poll.
        Fragment page = pages == null ? null
                : ((GasStationsListsPagerAdapter) pages.getAdapter()).getRegisteredFragment(pages.getCurrentItem());
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.Gas_StationsList);
    }
}
