/*
 * Opens the car screen with a telematics server running and taps the driving-efficiency view of
 * the first timeline row. The intent that tap records is built into the statistics screen, which
 * must show the week's text. A tap near the left edge of the laid-out bar chart must then bring up
 * the day's hour-by-hour text.
 */
package com.ralvadex.dm.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import dealerserver.DealerServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The car screen's driving efficiency opens the statistics of this week; a tap on the
     * Monday's bar shows that day's by the hour.
     */
    @Test
    public void theWeekThenADayByTheHour() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try (TelematicsServer telematics = CarScreenTest.startTelematics()) {
            Activity car = CarScreenTest.openCar();
            RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            timeline.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drivingEfficiency).performClick();
            Activity statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
            View decor = statistics.getWindow().getDecorView();
            DealerStart.waitFor(() -> DealerStart.texts(decor).contains("A good week."));

            View bars = statistics.findViewById(R.id.bar_view);
            // Without a layout the view has zero size and the touch would land outside it; at 700
            // wide, seven equal bars would be 100 each, and x 50 sits in the middle of the first.
            bars.layout(0, 0, 700, 200);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make a tap, not a drag.
            bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
            bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100, 0));
            DealerStart.waitFor(() -> DealerStart.texts(decor).contains("Smooth driving today."));
        } finally {
            // The telematics server closes through try-with-resources, but the dealer server has
            // to be stopped here.
            server.stop();
        }
    }
}
