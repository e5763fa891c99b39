/*
 * Builds RemotoApi in demo mode with the Robolectric application, whose raw data supplies the
 * answers, and checks that each ApiRemoto call returns that canned data without a server. The
 * asserted values are tied to the demo data files, so editing those files means editing these
 * numbers.
 */
package remoto.library.api.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remoto.library.api.model.ActivationStatus;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.RouteItem;

@RunWith(RobolectricTestRunner.class)
public class DemoRemotoTest {

    @Test
    public void demoModeAnswersFromTheRawData() {
        RemotoApi api = new RemotoApi.Builder("en", "key")
                .setDemo(true)
                .apiDemoRemoto(RuntimeEnvironment.getApplication())
                .build();
        ApiRemoto remoto = api.remoto();

        assertEquals(ActivationStatus.Status.ACTIVATED,
                remoto.activateDeviceContinue("demo", null).blockingFirst().getStatus());
        // The feed is a mixed list of DeviceFeedItem subclasses; the first demo item is a route,
        // so the cast holds, and the third is a towing event.
        List<DeviceFeedItem> items = remoto.deviceFeed("demo", null, null, 20).blockingFirst().getItems();
        RouteItem route = (RouteItem) items.get(0);
        assertEquals(RouteItem.Purpose.PRIVATE, route.getPurpose());
        // getTotalMinutes is compared with a tolerance.
        assertEquals(25, route.getDuration().getTotalMinutes(), 0.001);
        assertEquals(DeviceFeedItem.Type.TOWING, items.get(2).getType());
        assertTrue(remoto.deviceSensors("demo").blockingFirst().getDoors().isCentralLock());
        assertEquals(3, remoto.routePath("demo", "r1").blockingFirst().getPath().size());
        assertEquals(90, (int) remoto.deviceSettings("demo").blockingFirst().getSpeedLimitSettings().getValue());
        // blockingLast waits for the stream to complete and checks the last value it emitted.
        assertEquals(2, remoto.hourlyStatistics("demo", null).blockingLast().getSpeedOrScoreChart().size());
    }
}
