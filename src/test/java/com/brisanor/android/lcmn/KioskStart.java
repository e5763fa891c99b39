/*
 * Starts the shelf activity against a local content server and holds helpers that the other kiosk
 * tests call. The helpers point the server setting at a URL and open the shelf, pump the main
 * looper until the shelf's list has items, clear the static singletons that survive between tests,
 * and collect the visible texts of a view tree. Managers and the event bus live in static fields,
 * so tests call resetStores before opening a shelf and again when they finish. The start test also
 * draws the whole window into a PNG for inspection.
 */
package com.brisanor.android.lcmn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the kiosk as its host would: the content server's replacement on 127.0.0.1 with the
 * catalogue in src/test/resources/kiosk-catalogue, the setting pointed at it, then the shelf.
 * Prints the texts that the shelf shows and saves a picture of it in target/kiosk-shelf.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskStart {
    @Test
    public void start() throws Exception {
        resetStores();
        // The server is given the folder that holds catalogue.json among the test resources, found
        // through the class path, so the test does not depend on the working directory.
        ContentServer server = new ContentServer(new File(KioskStart.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        try {
            // commit writes synchronously, so the preference already holds the URL when the
            // activity below is built.
            RuntimeEnvironment.getApplication().getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE)
                    .edit().putString(LibraryCpgManager.CONTENT_SERVER_URL_KEY, url).commit();

            ActivityController<AbstractLibraryActivity> controller = Robolectric.buildActivity(AbstractLibraryActivity.class).setup();
            View decor = controller.get().getWindow().getDecorView();
            AbsListView shelf = (AbsListView) controller.get().findViewById(R.id.library_view);
            waitFor(shelf, 15000);

            for (String text : texts(decor, new ArrayList<String>())) {
                System.out.println("Shelf shows: " + text);
            }
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing the decor view captures the whole window rather than the list alone.
            decor.draw(new Canvas(bitmap));
            // The path is resolved two levels above the working directory and made canonical, so
            // the printed path has no relative parts.
            File png = new File(System.getProperty("user.dir"), "../../target/kiosk-shelf.png").getCanonicalFile();
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Shelf picture: " + png);
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper until the shelf lists publications and their covers have had time to
     * load, or the time is up.
     */
    /** Points the content server's setting at url, opens the shelf and waits for its first sync. */
    static AbstractLibraryActivity openShelf(String url) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE)
                .edit().putString(LibraryCpgManager.CONTENT_SERVER_URL_KEY, url).commit();
        // visible() shows the window in addition to running the lifecycle steps that setup
        // performs, unlike the controller in start.
        AbstractLibraryActivity shelf = Robolectric.buildActivity(AbstractLibraryActivity.class).setup().visible().get();
        waitFor((AbsListView) shelf.findViewById(R.id.library_view), 15000);
        return shelf;
    }

    /**
     * Returns at the deadline, or once polls that found items add up to 1500 ms. Time counts in 50
     * ms steps and only for polls where the adapter reports items, so 30 such polls end the wait.
     * The counter never resets, so empty polls in between only delay the end.
     */
    static void waitFor(AbsListView shelf, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long settled = 0;
        while (System.currentTimeMillis() < end && settled < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (shelf.getAdapter() != null && shelf.getAdapter().getCount() > 0) {
                settled += 50;
            }
        }
        // One last idle runs whatever was posted during the final sleep, before the caller
        // inspects the shelf.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forgets the kiosk's manager, its stores, the reader's managers (the application's folders and
     * current screen, the text search, the sounds, the pooled views) and the bus's subscribers,
     * which outlive a test in this run's sandbox.
     */
    static void resetStores() throws Exception {
        // Each listed class must declare a static field named instance. If one does not,
        // getDeclaredField throws NoSuchFieldException and the reset stops at that class.
        for (Class<?> owner : new Class<?>[] {LibraryCpgManager.class, com.brisanor.android.lcmn.stores.PublicationPreviewStore.class,
                com.brisanor.android.cmn.managers.ApplicationManager.class, com.brisanor.android.cmn.managers.SearchManager.class,
                com.brisanor.android.cmn.managers.PlaybackManager.class, com.brisanor.android.cmn.pool.EventPool.class}) {
            java.lang.reflect.Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // With EventBus's defaultInstance set to null, the next EventBus.getDefault call builds a
        // new bus.
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Walks the tree depth first and appends the non-empty text of each TextView in child order.
     * It returns the same list it was given. A view that is not VISIBLE is skipped along with all
     * its children. Button and EditText extend TextView, so their labels and contents are
     * collected too.
     */
    static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
