/*
 * Checks the car screen, fed by a local telematics server that serves the app's demo JSON files,
 * and the one-time owner hint shown over its timeline. startTelematics and openCar are shared with
 * other tests. The first loads the files into the server under device d1, points the app at it and
 * starts the app from the splash. The second waits until the car is known, opens the car screen
 * from home, waits for its state and lays the timeline out tall so that many rows are bound. Texts
 * are read from the view tree through DealerStart.texts, and the hint is found as a direct child
 * of the window's decor view.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class CarScreenTest {

    /** The car screen over the telematics stand-in, fed the demo mode's data files. */
    @Test
    public void theCarScreenShowsTheCarsStateAndItsTimeline() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try (TelematicsServer telematics = startTelematics()) {
            Activity car = openCar();
            // The wait needs the rating, a percentage and the brand name all at once, so it passes
            // only when the state has fully loaded.
            DealerStart.waitFor(() -> DealerStart.texts(car.getWindow().getDecorView()).containsAll(Arrays.asList("Оценка 82", "60 %", "Ralvadex")));
            Rect name = new Rect(), filter = new Rect();
            car.findViewById(R.id.carName).getGlobalVisibleRect(name);
            car.findViewById(R.id.fab_filter).getGlobalVisibleRect(filter);
            // Compares the on-screen rectangles: the filter button must not cover the car's name.
            assertFalse(name + " under " + filter, Rect.intersects(name, filter));
            // The car's title, once loaded, lays the list out anew at the screen's size: lay it out tall again.
            android.support.v7.widget.RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            // Measuring with zero specs and then laying out 1080 by 4000 pixels leaves room for
            // many rows, so entries further down the feed are bound and their texts readable.
            timeline.measure(0, 0);
            timeline.layout(0, 0, 1080, 4000);
            List<String> feed = DealerStart.texts(timeline);
            assertTrue(feed.toString(), feed.contains("Двери разблокированы") && feed.contains("Эвакуация"));
        } finally {
            server.stop();
        }
    }

    /**
     * The owner's first scroll of the timeline shows the hint on a route's purpose, which holds
     * the list until its target is tapped; then the list scrolls on and the hint is not due again.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theFirstScrollShowsTheOwnersHint() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try (TelematicsServer telematics = startTelematics()) {
            Activity car = openCar();
            DealerStart.waitFor(() -> DealerStart.texts(car.getWindow().getDecorView()).contains("Ralvadex"));
            // The hint is still due at the start, since nothing has shown it after the reset.
            assertTrue(Preferences.isNeedShowOnboardingForOwner(car));
            // The 411 by 891 dp screen from the Config qualifiers sets the size the timeline takes
            // when it is laid out again below.
            android.support.v7.widget.RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
            // The list laid out at the screen's size again, as the user sees it.
            timeline.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup decor = (ViewGroup) car.getWindow().getDecorView();
            // Scrolls 40 px at a time, at most 40 times or 1600 px in all, until a hint appears
            // among the decor's children.
            for (int i = 0; i < 40 && hint(decor) == null; i++) {
                timeline.scrollBy(0, 40);
            }
            TapTargetView hint = hint(decor);
            assertTrue(hint != null);
            // It circles the purpose of the first route wholly shown, and holds the list.
            android.support.v7.widget.LinearLayoutManager rows = (android.support.v7.widget.LinearLayoutManager) timeline.getLayoutManager();
            // The first wholly visible row is the one whose purpose view the hint circles.
            View row = timeline.findViewHolderForLayoutPosition(rows.findFirstCompletelyVisibleItemPosition()).itemView;
            View purpose = row.findViewById(R.id.purpose);
            // The hint grows into place as the user watches it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // With the hint up, a 40 px scroll must leave this row's top where it was.
            int held = row.getTop();
            timeline.scrollBy(0, 40);
            assertEquals(held, row.getTop());

            // The user taps the purpose in the circle; the hint goes and the list scrolls on.
            int[] target = new int[2], place = new int[2];
            purpose.getLocationOnScreen(target);
            hint.getLocationOnScreen(place);
            // The touch point is the purpose view's centre in the hint's own coordinates: the
            // difference of their screen positions, plus half the view's width and height.
            float x = target[0] - place[0] + purpose.getWidth() / 2f, y = target[1] - place[1] + purpose.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // A down event and then an up event 50 ms later at the same point make a tap on the
            // target.
            hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            hint.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(Preferences.isNeedShowOnboardingForOwner(car));
            assertTrue(hint(decor) == null);
            held = row.getTop();
            timeline.scrollBy(0, 40);
            // Once the hint is gone, a 40 px scroll moves the row up by exactly 40.
            assertEquals(held - 40, row.getTop());
        } finally {
            server.stop();
        }
    }

    /** The hint shown over the screen, if any. */
    private static TapTargetView hint(ViewGroup decor) {
        // Looks only at the decor's direct children and returns the first hint found, so a hint
        // nested deeper is never seen.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Starts the telematics stand-in fed the demo mode's data files, points the app at it and
     * starts the app, whose user's car carries the device "d1".
     */
    static TelematicsServer startTelematics() throws Exception {
        // d1 is the device the app's car must carry, and the one whose settings CarSettingsTest
        // reads.
        TelematicsServer telematics = new TelematicsServer("d1");
        // Each pair maps a server part to a raw resource name. The file is read from the app's
        // main resources by a path relative to the working folder.
        for (String[] part : new String[][] {{"information", "device_information"}, {"feed", "device_feed"},
                {"path", "route"}, {"hourly", "hourly_chart"}, {"daily", "daily_chart"}, {"settings", "device_settings"}}) {
            telematics.set(part[0], new String(Files.readAllBytes(Paths.get("../../src/main/res/raw/" + part[1] + ".json")), StandardCharsets.UTF_8));
        }
        // The URL is set before initTelematics, so the client set up there points at this server.
        Settings.TELEMATICS_URL = telematics.endPoint();
        DmApplication.getApp().initTelematics();
        // The app starts from the splash only once the server holds its data, so its first
        // requests find it.
        RoadAssistanceTest.startFromSplash();
        return telematics;
    }

    /**
     * Opens the car screen by the car button once the user's car with its device is known, and
     * waits for its state and its timeline.
     */
    static Activity openCar() throws Exception {
        // Waits until the app knows the user's car has telematics, so the home car button leads to
        // the car screen.
        DealerStart.waitFor(() -> Preferences.isTelematicsCarAvailable(DmApplication.getApp()));
        Activity car = DealerStart.openFromHome(CarActivity.class, R.id.BaseActivity_TapCar);
        // The expected status text appears only after the car's state has loaded.
        DealerStart.waitFor(() -> DealerStart.texts(car.getWindow().getDecorView()).contains("Закрыт"));
        android.support.v7.widget.RecyclerView timeline = car.findViewById(R.id.my_recycler_view);
        // Laid out tall as in the first test, so callers start with many rows bound.
        timeline.measure(0, 0);
        timeline.layout(0, 0, 1080, 4000);
        return car;
    }
}
