/*
 * Runs the car screen's timeline against three servers: a dealer server, a telematics server and a
 * geocode server that names a fixed set of coordinates. The tests check what the rows open and
 * which addresses they show. startTelematics points the static geocode URL at that geocoder and
 * serves the demo feed with three extra items moved to 55.73, 37.55. Each test puts the URL back
 * and stops the dealer server in its finally block, while the other servers close through
 * try-with-resources. row lays the list out tall enough for a wanted row to be bound, and
 * ownAddresses and addresses read the address views of the rows shown.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.ralvadex.dm.lib.adapters.RecyclerViewAdapter;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remoto.library.RemotoLib;
import remoto.library.api.model.Coordinate;
import remoto.library.api.model.ModelAbstract;
import remoto.library.api.model.ParkingItem;
import remoto.library.api.model.RouteItem;
import remoto.library.api.model.TowingItem;
import remoto.library.map.BaseMapView;
import remoto.stubs.GeocodeServer;
import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * From the car screen's timeline: a route opens on its map, then its efficiency; a parking's
     * aggregated event opens with its events; the owner's tap on a route's purpose makes it a
     * business trip on the server. The day feed lists the routes and parkings, each with the
     * address of its own place.
     */
    @Test
    public void aRouteOpensOnItsMapWithItsEfficiencyAndItsPurposeIsSet() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // startTelematics overwrites this static value, so it is saved here to be put back in
        // finally.
        String geocodeUrl = Settings.GEOCODE_URL;
        // Three named places; the third, 55.73, 37.55, is where startTelematics moves the extra
        // items, so in this test they get an address.
        try (GeocodeServer geocode = new GeocodeServer().add(55.7539, 37.6208, "Красная площадь")
                .add(55.77, 37.59, "Тверская улица").add(55.73, 37.55, "Ленинский проспект");
                TelematicsServer telematics = startTelematics(geocode)) {
            Activity car = CarScreenTest.openCar();
            RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            // Adapter position 1 is clicked as a route here and position 3 as a parking below.
            View route = row(timeline, 1);
            route.findViewById(R.id.content).performClick();
            Activity action = Robolectric.buildActivity(TimelineActionActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            // A one-element array lets the map callback, a lambda, write a count that the wait can
            // read.
            int[] markers = {0};
            // The map is asked again on each poll, because the markers can appear after the first
            // callback.
            DealerStart.waitFor(() -> {
                ((SupportMapFragment) ((BaseMapView) action.findViewById(R.id.map)).getMapInterface()).getMapAsync(map -> markers[0] = map.getMarkers().size());
                return markers[0] == 2;
            });
            action.findViewById(R.id.statScreen).performClick();
            Activity efficiency = Robolectric.buildActivity(RouteEfficiencyActivity.class, shadowOf(action).getNextStartedActivity()).setup().get();
            // The efficiency screen shows this text only once the route's data has loaded.
            DealerStart.waitFor(() -> DealerStart.texts(efficiency.getWindow().getDecorView()).contains("Резкие разгоны: 1"));

            row(timeline, 3).findViewById(R.id.content).performClick();
            Activity event = Robolectric.buildActivity(TimelineActionActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            // The event list has to be visible and also hold exactly one event.
            DealerStart.waitFor(() -> event.findViewById(R.id.recyclerView).isShown()
                    && ((RecyclerView) event.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);

            // The purpose tap is checked on the server side: each poll fetches the device feed
            // through the API until the first item's purpose is BUSINESS.
            row(timeline, 1).findViewById(R.id.purpose).performClick();
            DealerStart.waitFor(() -> ((RouteItem) RemotoLib.getApi().remoto().deviceFeed("d1", null, null, 20)
                    .blockingFirst().getItems().get(0)).getPurpose() == RouteItem.Purpose.BUSINESS);

            // A screen tall enough to show every row of the day.
            RuntimeEnvironment.setQualifiers("h2400dp");
            // Built after the qualifier change, so the screen takes the tall configuration.
            Activity day = Robolectric.buildActivity(DayFeedActivity.class).setup().get();
            DealerStart.waitFor(() -> ((RecyclerView) day.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
            RecyclerView feed = day.findViewById(R.id.recyclerView);
            // Measured with unspecified specs and laid out 4000 high, the list binds enough rows
            // for every text to be read.
            feed.measure(0, 0);
            feed.layout(0, 0, 1080, 4000);
            List<String> texts = DealerStart.texts(feed);
            // contains matches whole texts, so "85" and "3 ч 0 мин" must each be the full text of
            // a view.
            assertTrue(texts.toString(), texts.contains("85") && texts.contains("3 ч 0 мин"));
            // Addresses can arrive after the rows are bound, so the list is polled until it equals
            // these four, in row order.
            DealerStart.waitFor(() -> addresses(feed).equals(Arrays.asList("Красная площадь", "Тверская улица",
                    "Ленинский проспект", "Ленинский проспект")));
        } finally {
            Settings.GEOCODE_URL = geocodeUrl;
            server.stop();
        }
    }

    /** A route whose path came without points (no fix on the way) still opens, without its line. */
    @Test
    public void aRouteWithoutPointsStillOpens() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // The path is served with an empty points array, so the route arrives with no points.
        try (TelematicsServer telematics = CarScreenTest.startTelematics().set("path", "{\"points\": []}")) {
            Activity car = CarScreenTest.openCar();
            row(car.findViewById(R.id.my_recycler_view), 1).findViewById(R.id.content).performClick();
            Activity action = Robolectric.buildActivity(TimelineActionActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            // The stat button being shown counts as the screen having opened despite the empty
            // path.
            DealerStart.waitFor(() -> action.findViewById(R.id.statScreen).isShown());
        } finally {
            server.stop();
        }
    }

    /**
     * Scrolled through on the car screen, each route, parking and towing row shows the address of
     * its own place, and a row whose place the geocoder can't name shows none, though the row it
     * reuses showed an address before.
     */
    @Test
    public void aRowShowsItsOwnAddressOrNone() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // Saved because startTelematics changes this static value.
        String geocodeUrl = Settings.GEOCODE_URL;
        // The second route, parking and towing lie at a place without an address.
        try (GeocodeServer geocode = new GeocodeServer().add(55.7539, 37.6208, "Красная площадь").add(55.77, 37.59, "Тверская улица");
                TelematicsServer telematics = startTelematics(geocode)) {
            Activity car = CarScreenTest.openCar();
            // Waits for the car screen's content before the list is laid out.
            DealerStart.waitFor(() -> DealerStart.texts(car.getWindow().getDecorView()).contains("Ralvadex"));
            RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            // The list at the screen's size, whose rows are reused as it scrolls.
            timeline.requestLayout();
            // Idling the main looper runs the layout requested just above, so the list takes the
            // screen's size and rows are recycled as it scrolls.
            shadowOf(Looper.getMainLooper()).idle();
            // Keyed by the view itself: a TextView met again belongs to a reused row, and the last
            // text it showed is kept.
            Map<TextView, String> shown = new HashMap<>();
            int reused = 0;
            // At most 40 steps of 150 px, stopping early at the bottom. The cap ends the loop if
            // the bottom is never reached.
            for (int step = 0; step < 40 && timeline.canScrollVertically(1); step++) {
                timeline.scrollBy(0, 150);
                // Each step waits until every row shown carries its own address, so a stale
                // address left by reuse keeps this wait from ending.
                DealerStart.waitFor(() -> ownAddresses(timeline));
                for (int i = 0; i < timeline.getChildCount(); i++) {
                    TextView address = timeline.getChildAt(i).findViewById(R.id.address);
                    if (address != null) {
                        // Counts a view that is empty now but showed an address before, meaning
                        // its row was reused for an item at an unnamed place. A view seen for the
                        // first time counts as having shown nothing.
                        if (address.getText().length() == 0 && shown.getOrDefault(address, "").length() > 0) {
                            reused++;
                        }
                        shown.put(address, address.getText().toString());
                    }
                }
            }
            // Fails unless at least one row was seen going from an address to none.
            assertTrue(shown.values().toString(), reused > 0);
        } finally {
            Settings.GEOCODE_URL = geocodeUrl;
            server.stop();
        }
    }

    /** Whether each row shown with an address holds that of its own place, or none where it has none. */
    private static boolean ownAddresses(RecyclerView list) {
        // The adapter's items let each child be matched to its bound item by adapter position.
        List<? extends ModelAbstract> items = ((RecyclerViewAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.address);
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // Children with no address view, or not bound to a position, are skipped.
            if (address == null || position == RecyclerView.NO_POSITION) {
                continue;
            }
            ModelAbstract item = items.get(position);
            // A parking is placed by its coordinate and a route by its start; any other item is
            // cast to TowingItem.
            Coordinate place = item instanceof ParkingItem ? ((ParkingItem) item).getCoordinate()
                    : item instanceof RouteItem ? ((RouteItem) item).getStart() : ((TowingItem) item).getStart();
            // Only the latitude is compared, against the literal values the geocoder was given.
            // For example, an item at 55.73 expects an empty address, since this test's geocoder
            // does not name that place.
            String own = place.getLat() == 55.7539 ? "Красная площадь" : place.getLat() == 55.77 ? "Тверская улица" : "";
            if (!own.equals(address.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The telematics stand-in and the app over the geocode stand-in, with a second route, parking
     * and towing of the demo feed at another place, before the beginning of time.
     */
    private static TelematicsServer startTelematics(GeocodeServer geocode) throws Exception {
        // Set first, so the geocode URL already points at this geocoder when the telematics server
        // starts.
        Settings.GEOCODE_URL = geocode.endPoint();
        TelematicsServer telematics = CarScreenTest.startTelematics();
        // The demo feed is read from the app's raw resources, relative to the working directory.
        JsonObject feed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("../../src/main/res/raw/device_feed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonArray items = feed.getAsJsonArray("items");
        // The last item is taken off and added back after the copies, so it stays last. With N
        // items, the copies take indices N-1 to N+1 and it moves to N+2.
        JsonElement beginning = items.remove(items.size() - 1);
        for (int i = 0; i < 3; i++) {
            // deepCopy leaves the first three original items unchanged.
            JsonObject again = items.get(i).getAsJsonObject().deepCopy();
            // The "b" suffix gives each copy a refId of its own.
            again.addProperty("refId", again.get("refId").getAsString() + "b");
            again.remove("events");
            // Items that have a start get a new start, and the others a new location, both at
            // 55.73, 37.55.
            again.add(again.has("start") ? "start" : "location", new Gson().fromJson("{\"lat\": 55.73, \"lng\": 37.55}", JsonObject.class));
            items.add(again);
        }
        items.add(beginning);
        // The changed feed replaces the served one, and the same server is returned for the
        // caller's try-with-resources.
        return telematics.set("feed", feed.toString());
    }

    /** The row at the position, as the list shows it scrolled down to it. */
    private static View row(RecyclerView list, int position) {
        // Measured with unspecified specs and laid out 4000 high, the list binds rows far down, so
        // the view holder for the position can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The address of each row of the list that has one, in the order shown. */
    private static List<String> addresses(RecyclerView list) {
        // Rows with no address view are skipped, while empty texts are kept, so an unnamed place
        // shows up as an empty entry.
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.address);
            if (address != null) {
                addresses.add(address.getText().toString());
            }
        }
        return addresses;
    }
}
