/*
 * Two Robolectric tests cover device activation against a local dealer server and a telematics
 * server. Both call connect(), which opens the activation screen from home, picks the only car
 * served, and steps through the server's stages until the status reads connected. The first test
 * then lets two seconds of looper time pass and checks that the car screen opens and the device
 * number is kept. The second presses back first and checks that no screen is started. Stores are
 * reset before the server starts, because their singletons would otherwise still point at an
 * earlier test's server.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.Preferences;

import dealerserver.DealerServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remoto.stubs.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class ActivateDeviceTest {

    /**
     * A signed-in user, no car known, taps the car and picks a car without a device; the screen
     * follows the server's steps (engine off, engine on, configuration) to the connected car, whose
     * device the app then keeps: the car button now opens the car screen.
     */
    @Test
    public void activatesADeviceStepByStep() throws Exception {
        // Must come before startServer and sign-in: the stores are rebuilt lazily against the API
        // URL that startServer sets.
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        signInWithACarWithoutDevice(server);
        // The telematics server is closed by try-with-resources, and the dealer server is stopped
        // in finally, even when an assertion fails.
        try (TelematicsServer telematics = CarScreenTest.startTelematics()) {
            ActivateDeviceActivity activation = connect();
            // Two simulated seconds let the delayed start of the car screen run on the main
            // looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(CarActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
            // The activation must have stored the device number before the car screen opened.
            assertEquals("d1", Preferences.getDeviceNumber(activation));
            // With a device now stored, the same tap-bar button leads to the car screen instead of
            // activation.
            activation.findViewById(R.id.BaseActivity_TapCar).performClick();
            assertEquals(CarActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /** Leaving the connected car's step before the car screen opens opens none. */
    @Test
    public void leavingOnceConnectedOpensNoCarScreen() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        signInWithACarWithoutDevice(server);
        try (TelematicsServer telematics = CarScreenTest.startTelematics()) {
            ActivateDeviceActivity activation = connect();
            // Back is pressed before the looper is idled, so the car screen's pending start must
            // not happen afterwards.
            activation.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(activation).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    private static void signInWithACarWithoutDevice(DealerServer server) {
        // The vehicle list has a single car with no device field, which the activation screen
        // offers as its one list item.
        server.handle("GET users/me/vehicles", r -> "{\"result\":[{\"id\":\"v1\",\"year\":2018,"
                + "\"vin\":\"XW8ZZZ61ZJG000001\",\"model\":{\"id\":\"m1\",\"name\":\"Sedan\",\"brand\":{\"name\":\"Brand\"}},\"accessType\":\"1\"}]}");
        // A saved access token under the auth_token key is what makes the app start signed in.
        DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
    }

    /**
     * A signed-in user, no car known, taps the car and picks a car without a device; the screen
     * follows the server's steps (engine off, engine on, configuration) to the connected car.
     */
    private static ActivateDeviceActivity connect() throws Exception {
        // Waits until the user store has verified the saved token. waitFor fails the test if this
        // does not happen within 150 rounds of 100 ms.
        DealerStart.waitFor(() -> UserStore.getInstance().isUserVerified());
        ActivateDeviceActivity activation = DealerStart.openFromHome(ActivateDeviceActivity.class, R.id.BaseActivity_TapCar);
        activation.findViewById(R.id.connect_button).performClick();
        // The car list is filled in the background, so both the view and its adapter may still be
        // missing.
        DealerStart.waitFor(() -> activation.findViewById(R.id.lvItems) != null
                && ((ListView) activation.findViewById(R.id.lvItems)).getAdapter() != null);
        ListView cars = activation.findViewById(R.id.lvItems);
        // Position 0 is the one car served by signInWithACarWithoutDevice.
        cars.performItemClick(null, 0, 0);
        // Runs the pending fragment change so that top() returns the next step.
        shadowOf(Looper.getMainLooper()).idle();
        top(activation).getView().findViewById(R.id.connect_button).performClick();
        DealerStart.waitFor(() -> top(activation).getView().findViewById(R.id.tvStatus) != null);
        TextView status = top(activation).getView().findViewById(R.id.tvStatus);
        // The first stage shown after connecting is the engine-off request.
        assertEquals(activation.getString(R.string.stop_engine_if_needed), status.getText().toString());

        // Each round advances the looper one simulated second and sleeps 100 ms of real time for
        // background work, up to 100 rounds.
        for (int i = 0; i < 100 && !status.getText().toString().equals(activation.getString(R.string.car_is_connected)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        // Fails if the rounds ran out before the connected status appeared.
        assertEquals(activation.getString(R.string.car_is_connected), status.getText().toString());
        return activation;
    }

    /**
     * Each activation step replaces the fragment in contentFrame, so callers look it up again
     * after every step.
     */
    private static Fragment top(ActivateDeviceActivity activation) {
        return activation.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }
}
