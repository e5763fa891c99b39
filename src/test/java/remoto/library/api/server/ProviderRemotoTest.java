/*
 * Runs the live RemotoApi client over OkHttp against a TelematicsServer that knows only device d1
 * and serves the JSON set for it. The test reads sensors and then the aggregate feed, writes a
 * route purpose and reads it back through the plain feed, and finally asks for a device the server
 * does not know.
 */
package remoto.library.api.server;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import okhttp3.OkHttpClient;
import remoto.library.api.model.AggregateEventItem;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.Purpose;
import remoto.library.api.model.RouteItem;
import remoto.stubs.TelematicsServer;
import retrofit2.HttpException;

public class ProviderRemotoTest {

    @Test
    public void liveClientReadsTheDeviceFlattensTheAggregateFeedAndSetsAPurpose() {
        try (TelematicsServer server = new TelematicsServer("d1")
                .set("information", "{\"deviceNumber\":\"d1\",\"sensors\":{\"fuelLevel\":40},\"state\":{\"status\":\"Online\"}}")
                .set("feed", "{\"items\":[{\"type\":\"Route\",\"refId\":\"r1\",\"purpose\":\"Private\","
                        + "\"events\":[{\"type\":\"Event\",\"count\":2,\"actionType\":\"DoorsOpened\"}]},{\"type\":\"Parking\",\"refId\":\"p1\"},"
                        // a type that this client does not know is left out
                        + "{\"type\":\"Refuelling\",\"refId\":\"f1\"}]}")) {
            ApiRemoto remoto = new RemotoApi.Builder("en", "key").apiRemoto(server.endPoint(), new OkHttpClient()).build().remoto();
            assertEquals(40, remoto.deviceSensors("d1").blockingFirst().getFuelLevel());

            // Three items come back from three in the reply: the route, its aggregate event lifted
            // out after it with a link to its parent, and the parking, while the Refuelling item
            // is dropped; the event's count of 2 still gives a single item.
            List<DeviceFeedItem> items = remoto.deviceAggregateFeed("d1", "2018-06-01", "2018-06-02", 20, 0).blockingFirst().getItems();
            assertEquals(3, items.size());
            AggregateEventItem event = (AggregateEventItem) items.get(1);
            assertEquals("r1", event.getParentRefId());
            assertEquals(DeviceFeedItem.Type.ROUTE, event.getParentType());

            // Purpose is sent as the enum's ordinal, so reordering RouteItem.Purpose changes what
            // goes to the server.
            remoto.updateRoutePurpose("d1", "r1", new Purpose(RouteItem.Purpose.BUSINESS.ordinal())).blockingAwait();
            // The server keeps the new purpose, and the plain feed returns it on the same route.
            RouteItem route = (RouteItem) remoto.deviceFeed("d1", null, null, 20).blockingFirst().getItems().get(0);
            assertEquals(RouteItem.Purpose.BUSINESS, route.getPurpose());

            // The server refuses a device it was not made for with 403, which reaches the
            // subscriber as a Retrofit HttpException; test() with awaitDone collects the error
            // instead of throwing it.
            Throwable refused = remoto.deviceState("d2").test().awaitDone(5, TimeUnit.SECONDS).errors().get(0);
            assertEquals(403, ((HttpException) refused).code());
        }
    }
}
