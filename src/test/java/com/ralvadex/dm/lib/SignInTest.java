/*
 * Drives sign-in against a local dealer server whose AuthDesk issues SMS codes and records PINs
 * and profiles. signIn walks a new user from the launcher through phone, SMS code, PIN and name.
 * The tests then end the session through SessionHolderService.onTaskRemoved, reset the stores, and
 * come back to the PIN keypad to test right and wrong PINs and the lock. Every wait goes through
 * waitFor, which idles the main looper between short sleeps and fails the test when its bound runs
 * out.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.SessionHolderService;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import remoto.library.RemotoLib;
import remoto.library.api.server.RemotoApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in from the start: phone, the SMS code that the server issued, a new PIN and the name. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInByPhoneSmsCodeAndPin() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        AuthDesk desk = new AuthDesk(server);
        try {
            // signIn returns the sign-in screen, which by now has finished.
            Activity activity = signIn(desk, "+79001234567");
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The server keeps 1234 from the eight digits that signIn types.
            assertEquals("1234", desk.user("+79001234567").get("pin").getAsString());
            assertEquals("Sidorov", desk.user("+79001234567").getAsJsonObject("profile").get("lastName").getAsString());

            // Later, the app's task removed (which ends the session) and the app started again, the PIN
            // keypad: a wrong PIN is refused, the right one signs in.
            Robolectric.buildService(SessionHolderService.class).create().get().onTaskRemoved(null);
            DealerStart.resetStores();
            Activity later = startAuth();
            waitFor(() -> later.findViewById(R.id.pinCodeKeyboard).isShown());
            // A single key is repeated four times by tapPin.
            tapPin(later, R.id.pin_code_button_9);
            // The server records a wrongPins entry once it has counted the wrong PIN.
            waitFor(() -> desk.user("+79001234567").has("wrongPins"));
            waitForKeypad(later);
            tapPin(later, R.id.pin_code_button_1, R.id.pin_code_button_2, R.id.pin_code_button_3, R.id.pin_code_button_4);
            waitFor(later::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());

            // Sign out from the profile: the session is gone and the home screen starts anew.
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            profile.findViewById(R.id.ProfileActivity_SignOut).performClick();
            // Signing out leaves the store needing a new registration.
            assertTrue(UserStore.getInstance().isRegistrationNeed());
            assertEquals(NewsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void locksPinAfterThreeWrongTries() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            AuthDesk desk = new AuthDesk(server);
            signIn(desk, "+79007654321");
            Robolectric.buildService(SessionHolderService.class).create().get().onTaskRemoved(null);
            DealerStart.resetStores();
            Activity later = startAuth();
            for (int i = 1; i <= 3; i++) {
                // A copy is needed because the lambda below can capture only an effectively final
                // variable.
                int tries = i;
                waitFor(() -> later.findViewById(R.id.pinCodeKeyboard).isShown());
                tapPin(later, R.id.pin_code_button_9);
                // Waits for the server's count to equal this round, so every try is counted before
                // the next one.
                waitFor(() -> desk.user("+79007654321").has("wrongPins")
                        && desk.user("+79007654321").get("wrongPins").getAsInt() == tries);
                waitForKeypad(later);
            }
            waitFor(() -> later.findViewById(R.id.pinLockText).isShown());
            // The delay message is formatted with an empty argument, so only its fixed opening is
            // compared, not the remaining time.
            assertTrue(((TextView) later.findViewById(R.id.pinLockText)).getText().toString()
                    .startsWith(later.getString(R.string.enter_pin_delay, "")));
        } finally {
            server.stop();
        }
    }

    /** Signs in from the start as a new user of the phone: SMS code, PIN 1234, name Ivan Sidorov. */
    static Activity signIn(AuthDesk desk, String phone) throws Exception {
        // Signing out clears the telematics store: the library's demo mode stands in for the API
        // that the app hands it over Settings.TELEMATICS_URL.
        RemotoLib.initApi(new RemotoApi.Builder("ru", "demo").setDemo(true)
                .apiDemoRemoto(RuntimeEnvironment.getApplication()).build());
        // There is no session yet, so the home screen opens sign-in.
        Activity activity = startAuth();

        ((EditText) activity.findViewById(R.id.inputPhone)).setText(phone);
        activity.findViewById(R.id.goButton).performClick();
        // Both are needed: the code the server issued, and the field to type it in.
        waitFor(() -> desk.code(phone) != null && activity.findViewById(R.id.smsInput).isShown());
        ((EditText) activity.findViewById(R.id.smsInput)).setText(desk.code(phone));
        waitFor(() -> activity.findViewById(R.id.pinInput).isShown());
        ((EditText) activity.findViewById(R.id.pinInput)).setText("12341234");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.nameEdit).isShown());
        ((EditText) activity.findViewById(R.id.nameEdit)).setText("Ivan");
        ((EditText) activity.findViewById(R.id.surnameEdit)).setText("Sidorov");
        // Save becomes enabled only once the names are filled in.
        waitFor(() -> activity.findViewById(R.id.saveUserData).isEnabled());
        activity.findViewById(R.id.saveUserData).performClick();
        // The screen finishing marks sign-in as complete.
        waitFor(activity::isFinishing);

        return activity;
    }

    /** From the launcher to the sign-in screen that the home screen opens. */
    static Activity startAuth() {
        Activity splash = Robolectric.buildActivity(LoadingSplashActivity.class).setup().get();
        // Each screen is built from the intent recorded by the one before: splash starts home, and
        // home starts sign-in.
        Activity home = Robolectric.buildActivity(NewsActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static void tapPin(Activity activity, int... keys) {
        // Always taps four times, repeating the last key given. So (9) taps 9999 and (1, 2, 3, 4)
        // taps 1234; an empty keys array makes the index -1.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(keys[Math.min(i, keys.length - 1)]).performClick();
        }
    }

    /**
     * Waits, as the user does, until the app has shown the refusal (the server's answer comes after
     * it counts the wrong PIN) and its 2 s are over: the keypad takes digits again.
     */
    static void waitForKeypad(Activity activity) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 2 s, so the refusal's delay passes
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return activity.findViewById(R.id.pinCodeKeyboard).isClickable();
        });
    }

    /** Lets the main looper run while the background work runs, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 50 ms of real time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle and check catch a condition that became true during the last sleep. When
        // the bound runs out, the test fails here on the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
