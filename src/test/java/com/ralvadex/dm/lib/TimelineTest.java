package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import dealerserver.DealerServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remoto.library.RemotoLib;
import remoto.library.api.model.RouteItem;
import remoto.library.map.BaseMapView;
import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * From the car screen's timeline: a route opens on its map, then its efficiency; an aggregated
     * event opens with its events; the owner's tap on a route's purpose makes it a business trip on
     * the server. The day feed lists the routes and parkings.
     */
    @Test
    public void aRouteOpensOnItsMapWithItsEfficiencyAndItsPurposeIsSet() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try (TelematicsServer telematics = CarScreenTest.startTelematics()) {
            Activity car = CarScreenTest.openCar();
            RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            View route = timeline.findViewHolderForAdapterPosition(1).itemView;
            route.findViewById(R.id.content).performClick();
            Activity action = Robolectric.buildActivity(TimelineActionActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            int[] markers = {0};
            DealerStart.waitFor(() -> {
                ((SupportMapFragment) ((BaseMapView) action.findViewById(R.id.map)).getMapInterface()).getMapAsync(map -> markers[0] = map.getMarkers().size());
                return markers[0] == 2;
            });
            action.findViewById(R.id.statScreen).performClick();
            Activity efficiency = Robolectric.buildActivity(RouteEfficiencyActivity.class, shadowOf(action).getNextStartedActivity()).setup().get();
            DealerStart.waitFor(() -> DealerStart.texts(efficiency.getWindow().getDecorView()).contains("Резкие разгоны: 1"));

            timeline.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.content).performClick();
            Activity event = Robolectric.buildActivity(TimelineActionActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            DealerStart.waitFor(() -> ((RecyclerView) event.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);

            route.findViewById(R.id.purpose).performClick();
            DealerStart.waitFor(() -> ((RouteItem) RemotoLib.getApi().remoto().deviceFeed("d1", null, null, 20)
                    .blockingFirst().getItems().get(0)).getPurpose() == RouteItem.Purpose.BUSINESS);

            Activity day = Robolectric.buildActivity(DayFeedActivity.class).setup().get();
            DealerStart.waitFor(() -> ((RecyclerView) day.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
            RecyclerView feed = day.findViewById(R.id.recyclerView);
            feed.measure(0, 0);
            feed.layout(0, 0, 1080, 4000);
            List<String> texts = DealerStart.texts(feed);
            assertTrue(texts.toString(), texts.contains("85") && texts.contains("3 ч 0 мин"));
        } finally {
            server.stop();
        }
    }
}
