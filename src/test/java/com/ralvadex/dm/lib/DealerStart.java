package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MPConfig;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the dealer app as its users do, from the launcher, against the dealer server stand-in on
 * 127.0.0.1 serving the data folder (-Ddealer.data, default src/test/resources/dealer); prints the
 * texts that the home screen shows and saves it as target/dealer-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealerStart {

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("dealer.data", "../../src/test/resources/dealer"));
        DealerServer server = startServer(data);
        try {
            Activity splash = Robolectric.buildActivity(LoadingSplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
            waitForFeed(home);

            for (String text : texts(home.getWindow().getDecorView())) {
                System.out.println(text);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            View decor = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("../../target/dealer-home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getCanonicalPath());
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the dealer server's stand-in and points the app's API setting, and the analytics
     * library's endpoints, at it.
     */
    public static DealerServer startServer(File data) throws Exception {
        DealerServer server = new DealerServer(data);
        Settings.API_URL = server.url();
        MPConfig mixpanel = MPConfig.getInstance(RuntimeEnvironment.getApplication());
        mixpanel.setEventsEndpoint(server.url() + "track");
        mixpanel.setPeopleEndpoint(server.url() + "engage");
        mixpanel.setDecideEndpoint(server.url() + "decide");
        return server;
    }

    /**
     * Forgets the stores' singletons and the database helper, which outlive a test: the next
     * start builds them anew against its own application and server.
     */
    public static void resetStores() throws Exception {
        String[] holders = {"stores.news.NewsStore", "stores.user.UserStore", "stores.dealers.DealersStore",
                "stores.support.SupportStore", "stores.chat.ChatStore", "stores.dealers.DealerChatStore", "stores.telematics.TelematicsStore",
                "stores.services.ServicesStore", "stores.stocks.StocksStore", "stores.services.autoparts.AutoPartsStore", "stores.fines.FinesStore",
                "stores.user.vehicles.UserVehiclesStore", "stores.services.CreditStore", "stores.multigo.MultigoStore", "stores.LoyaltyStore",
                "busses.DataBus"};
        for (String holder : holders) {
            Field instance = Class.forName("com.ralvadex.dm.lib." + holder).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field database = Class.forName("com.ralvadex.dm.lib.sys.DbUtils").getDeclaredField("databaseManager");
        database.setAccessible(true);
        database.set(null, null);
    }

    /**
     * Starts the app from the launcher and, once its home screen has loaded its feed and shows the
     * tap bar's button, taps it and opens the screen that it starts.
     */
    public static <T extends Activity> T openFromHome(Class<T> screen, int button) throws InterruptedException {
        return openFromHome(screen, button, () -> true);
    }

    /** As openFromHome, tapping once the home screen also meets the condition given. */
    public static <T extends Activity> T openFromHome(Class<T> screen, int button, BooleanSupplier ready) throws InterruptedException {
        Activity splash = Robolectric.buildActivity(LoadingSplashActivity.class).setup().get();
        Activity home = Robolectric.buildActivity(NewsActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        waitForFeed(home);
        waitFor(ready);
        View tap = home.findViewById(button);
        waitFor(tap::isShown);
        shadowOf(home).clearNextStartedActivities();
        tap.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lets the main looper run while the feed loads in the background. */
    static void waitForFeed(Activity home) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (texts(home.getWindow().getDecorView()).size() - texts(home.findViewById(R.id.BaseActivity_TapBar)).size() > 3) {
                break;
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The body of the first such request that the server kept, or null. */
    public static String received(DealerServer server, String request) {
        for (DealerServer.Request r : server.received()) {
            if ((r.method + " " + r.path).equals(request)) return String.valueOf(r.body);
        }
        return null;
    }

    /** Lets the main looper run, while the background work goes on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
