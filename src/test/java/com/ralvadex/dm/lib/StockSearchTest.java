/*
 * Drives the stock search under Robolectric. A brand is picked, the first car page is tapped, and
 * a car is opened from the results and called. A callback is then asked for, and two cases destroy
 * the car's screen before a server reply arrives. Route handlers wait on latches that the test
 * releases, so the screen is sure to be gone before the reply is sent. The file also supplies
 * waitFor and its Condition interface, which DealersTest calls too.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralvadex.dm.lib.ui.DmSpinner;

import dealerserver.DealerServer;
import dealerserver.StockDesk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The stock: a brand and a model picked on the stock screen give the cars of that model; one opens, is called about and a callback is asked for. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Before
    public void setUp() throws Exception {
        // Resets the shared stores, so brands or stock cached by another test cannot change the
        // counts below.
        DealerStart.resetStores();
    }

    @Test
    public void brandAndModelFindTheirCars() throws Exception {
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        new StockDesk(server, data);
        // Holds the callback route's reply until the test releases it, for at most 15 seconds.
        CountDownLatch reply = new CountDownLatch(1);
        server.handle("POST requests/calls", r -> {
            try {
                reply.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return "{}";
        });
        try {
            ServiceBookingTest.signIn();
            Activity stock = DealerStart.openFromHome(StockActivity.class, R.id.BaseActivity_TapStock);
            DmSpinner brands = stock.findViewById(R.id.brand_spinner);
            waitFor(() -> brands.getSpinner().getAdapter() != null);
            // The last brand in the adapter is chosen; two car pages are expected after it.
            brands.getSpinner().setSelection(brands.getSpinner().getAdapter().getCount() - 1);
            ViewPager cars = stock.findViewById(R.id.cars_view_pager);
            // The tap below needs the first car's page laid out.
            waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 2
                    && cars.getChildCount() > 0 && cars.getChildAt(0).getWidth() > 0);
            // A down event and an up event at the same point and time make a tap at (10,10),
            // inside the first page.
            long now = SystemClock.uptimeMillis();
            cars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            cars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));

            Intent next = shadowOf(stock).getNextStartedActivity();
            // The target class is checked before the screen is built, so a wrong screen fails
            // here.
            assertEquals(StockResultActivity.class.getName(), next.getComponent().getClassName());
            Activity results = Robolectric.buildActivity(StockResultActivity.class, next).setup().get();
            waitFor(() -> DealerStart.texts(results.getWindow().getDecorView()).toString().contains("Sedan 2.0"));
            List<String> texts = DealerStart.texts(results.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.toString().contains("Sedan 1.6 red"));
            // Only the chosen model's cars are listed, so no Wagon appears.
            assertTrue(texts.toString(), !texts.toString().contains("Wagon"));

            ExpandableListView list = results.findViewById(R.id.stock_results);
            // The click passes flat position 1 together with that child view and its id, as a real
            // tap would.
            list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
            Intent detail = shadowOf(results).getNextStartedActivity();
            ActivityController<CarDetailActivity> controller = Robolectric.buildActivity(CarDetailActivity.class, detail).setup();
            Activity car = controller.get();
            StockSearchTest.waitFor(() -> car.findViewById(R.id.call_button) != null && car.findViewById(R.id.call_button).isEnabled());
            assertTrue(DealerStart.texts(car.getWindow().getDecorView()).contains("A red sedan."));
            car.findViewById(R.id.call_button).performClick();
            // The dial intent carries the dealer's number as a tel: URI.
            assertEquals("tel:+70000000011", shadowOf(car).getNextStartedActivity().getDataString());

            // A callback asked for, and the car's screen left before the answer comes, which turns its button off.
            View callback = car.findViewById(R.id.callback_button);
            callback.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until the request reaches the server, whose handler then blocks on the latch.
            waitFor(() -> server.received().stream().anyMatch(r -> r.path.equals("requests/calls")));
            controller.pause().stop().destroy();
            // The reply is released only after destroy, so it lands on a screen that is already
            // gone.
            reply.countDown();
            waitFor(() -> !callback.isEnabled());

            // The car's screen left while its car still loads: the car, when it comes, is not shown there.
            CountDownLatch asked = new CountDownLatch(1);
            CountDownLatch loaded = new CountDownLatch(1);
            // This route signals once it is asked and holds the car until the test releases it.
            server.handle("GET stock/new/vehicles/c1", r -> {
                asked.countDown();
                try {
                    loaded.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return new String(Files.readAllBytes(new File(data, "stock/new/vehicles/c1.json").toPath()), StandardCharsets.UTF_8);
            });
            // The same detail intent is reused, so the same car is requested again.
            ActivityController<CarDetailActivity> left = Robolectric.buildActivity(CarDetailActivity.class, detail).setup();
            waitFor(() -> asked.getCount() == 0);
            left.pause().stop().destroy();
            loaded.countDown();
            // No assertion follows. Two seconds of looper idling let the late car arrive, and the
            // test passes if nothing throws.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Callers pass a lambda, and met is polled until it returns true.
     */
    interface Condition {
        boolean met();
    }

    /** Waits as DealerStart.waitFor does, and fails where the condition is never met. */
    static void waitFor(Condition condition) throws InterruptedException {
        DealerStart.waitFor(condition::met);
    }
}
