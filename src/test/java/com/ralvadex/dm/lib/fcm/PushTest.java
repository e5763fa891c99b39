/*
 * Drives the app's push handling under Robolectric against a local DealerServer started from the
 * test resources. Signing in, or a token refresh while signed in, must end in a POST subscriptions
 * request that carries the token. Messages go in through DMFirebaseMessagingService, and the
 * posted notifications are read back from the shadow NotificationManager together with the intent
 * their tap starts. Each test stops its server in finally, so a failed assertion does not leave it
 * running.
 */
package com.ralvadex.dm.lib.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.ralvadex.dm.lib.AuthActivity;
import com.ralvadex.dm.lib.DealerStart;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.NewsActivity;
import com.ralvadex.dm.lib.OfferViewerActivity;
import com.ralvadex.dm.lib.ProfileActivity;
import com.ralvadex.dm.lib.QADealerMessagesActivity;
import com.ralvadex.dm.lib.ServiceActivity;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.ServiceRequest;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.fragments.AuthFragment;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenter;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.motorcar.R;

import dealerserver.DealerServer;
import dealerserver.ServiceDesk;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push: the token is subscribed on the dealer server at sign-in; a message shows a notification that opens its screen; a personal offer marks the profile until it is read. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Stores are singletons reached through getInstance, so a test that loads offers or cars would
     * otherwise leave them filled for the next one; resetting first gives each test a cold start.
     */
    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
    }

    @Test
    public void savedTokenIsSubscribedWhenTheUserSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token is saved before sign-in, so only the sign-in can be what sends it.
        Preferences.saveFCMToken(app, "push-token-1");
        Preferences.saveLastFirstName(app, "Ann");
        Preferences.saveLastSecondName(app, "Lee");
        // The relative path resolves from the test's working directory.
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // The auth/token handler answers any PIN with fresh tokens, so the sign-in succeeds and
        // goes on to subscribe.
        server.handle("POST auth/token", r -> "{\"access_token\":\"t1\",\"refresh_token\":\"r1\",\"expires_in\":3600}");
        try {
            Intent intent = new Intent(app, AuthActivity.class).putExtra(AuthFragment.START_STATE, AuthPresenter.AuthStartState.PIN_CONFIRMATION);
            AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
            // In the confirmation state, four presses of one button enter a whole PIN, which sends
            // the sign-in.
            for (int i = 0; i < 4; i++) auth.findViewById(R.id.pin_code_button_1).performClick();
            // Subscribing runs off the test thread, so the test polls; received gives null until
            // the request has reached the server.
            DealerStart.waitFor(() -> DealerStart.received(server, "POST subscriptions") != null);
            assertTrue(DealerStart.received(server, "POST subscriptions").contains("\"push-token-1\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tokenIssuedWhileSignedInIsSubscribed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saved token data makes the app count as signed in without going through the PIN screen.
        DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
        Preferences.saveLastFirstName(app, "Ann");
        Preferences.saveLastSecondName(app, "Lee");
        // JobIntentService keeps the job scheduler of the first application that queued work.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // Clearing the static map drops an enqueuer tied to an earlier test's application, so the
        // job goes to this application's scheduler, where getPendingJob can find it.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            // The INSTANCE_ID_EVENT intent makes the service react as to a new token;
            // startCommand(0, 1) passes no flags and start id 1.
            Robolectric.buildService(DMFirebaseInstanceIdService.class, new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT))
                    .create().startCommand(0, 1);
            // The system runs the job that the service queued.
            assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(RegistrationJobIntentService.JOB_ID));
            // The test plays the system's part by calling onHandleWork itself, on this thread.
            Robolectric.buildService(RegistrationJobIntentService.class).create().get().onHandleWork(new Intent());
            DealerStart.waitFor(() -> DealerStart.received(server, "POST subscriptions") != null);
            String token = FirebaseInstanceId.getInstance().getToken();
            assertTrue(DealerStart.received(server, "POST subscriptions").contains("\"" + token + "\""));
            // The token is also stored, so a later sign-in can send it, as the first test does.
            assertEquals(token, Preferences.loadFCMToken(app));
        } finally {
            server.stop();
        }
    }

    @Test
    public void chatMessageShowsNotificationThatOpensTheDealersQuestions() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            // The id becomes the dealer_ID extra of the tap intent.
            deliver("12", "d1", "The dealer answered");
            List<Notification> shown = shown();
            assertEquals(1, shown.size());
            assertEquals("The dealer answered", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
            Intent tap = tap(shown.get(0));
            assertEquals(QADealerMessagesActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("d1", tap.getStringExtra("dealer_ID"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void employeesAnswerOpensTheQuestionsToThatEmployee() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            // A chat message, then the employee's answer: each keeps its notification and its tap.
            deliver("12", "d1", "The dealer answered");
            // Both must stay shown, so these two message types may not post under one notification
            // id, or the second would replace the first.
            deliver("24", "e2", "Bob answered");
            List<Notification> shown = shown();
            assertEquals(2, shown.size());
            for (Notification notification : shown) {
                Intent tap = tap(notification);
                assertEquals(QADealerMessagesActivity.class.getName(), tap.getComponent().getClassName());
                if ("Bob answered".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    // The tap carries an Employee object whose full name comes from the server
                    // data, not just the id from the push.
                    assertEquals("Bob Stone", ((Employee) tap.getSerializableExtra(QADealerMessagesActivity.EXTRA_EMPLOYEE)).name);
                } else {
                    assertEquals("d1", tap.getStringExtra("dealer_ID"));
                }
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void bookingOpenedFromItsPushOnAColdStartShowsItsCar() throws Exception {
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        new ServiceDesk(server);
        DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
        try {
            // The booking is made through the app's own API first, so the server holds the
            // description the screen must show; blockingAwait waits until it is stored.
            DmApplication.getApp().getApi().addServiceRequest(new Gson().fromJson(
                    "{\"dealerId\":\"d1\",\"vehicleId\":\"v1\",\"description\":\"The brakes squeak\"}", ServiceRequest.class)).blockingAwait();
            deliver("4", "B1", "Your service booking is made");
            Notification shown = shown().get(0);
            Intent tap = tap(shown);
            assertEquals(ServiceRegistrationActivity.class.getName(), tap.getComponent().getClassName());
            // The default of -1 makes a missing state extra fail the check.
            assertEquals(ServiceActivity.ServiceItem.SO.getId(), tap.getIntExtra("state", -1));
            // The app's process starts with the tap: the user's cars are not loaded yet.
            assertNull(UserStore.getInstance().getUserVehicles());
            // Built from the tap intent alone, the screen has to load the dealer, the car and the
            // booking itself; waitFor polls until all three texts are on screen.
            Activity booking = Robolectric.buildActivity(ServiceRegistrationActivity.class, tap).setup().get();
            DealerStart.waitFor(() -> DealerStart.texts(booking.getWindow().getDecorView()).containsAll(
                    Arrays.asList("Ralvadex North", "Ralvadex Sedan", "The brakes squeak")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void personalOfferMarksTheProfileUntilItIsRead() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile); // which loads the offers
            // The server data holds two personal offers; waiting for both makes sure loading is
            // over before the indicator is read.
            DealerStart.waitFor(() -> UserStore.getInstance().getPersonalOffers().size() == 2);
            // With loading over, the mark is off, so any change must come from the push below.
            assertFalse(UIUtils.getNotReviewedOffersIndicatorStatus());
            // The offer push sets the not-reviewed flag at once, with no wait.
            deliver("10", "p1", "An offer for you");
            assertTrue(UIUtils.getNotReviewedOffersIndicatorStatus());
            // A home screen created now reads the flag and shows the profile mark.
            ActivityController<NewsActivity> home = Robolectric.buildActivity(NewsActivity.class).setup();
            assertEquals(View.VISIBLE, home.get().findViewById(R.id.BaseActivity_TapProfileMark).getVisibility());

            Notification shown = shown().get(0);
            // Opening the offer from its notification marks it read in the background, hence the
            // wait.
            Robolectric.buildActivity(OfferViewerActivity.class, tap(shown)).setup();
            DealerStart.waitFor(() -> !UIUtils.getNotReviewedOffersIndicatorStatus());
            // Pausing and resuming lets the home screen read the flag again before its mark is
            // checked.
            home.pause().resume();
            assertEquals(View.GONE, home.get().findViewById(R.id.BaseActivity_TapProfileMark).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** Delivers a push message of the type, as the messaging service gets it. */
    private static void deliver(String type, String id, String alert) {
        // The alert is pasted into JSON without escaping, so test texts must hold no quotes or
        // backslashes.
        Intent push = new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .putExtra("type", type).putExtra("id", id).putExtra("aps", "{\"alert\":\"" + alert + "\"}");
        Robolectric.buildService(DMFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    /** The notifications that the app shows. */
    private static List<Notification> shown() {
        // Robolectric starts each test with a fresh application, so the list holds only this
        // test's notifications.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The intent that the notification's tap starts. */
    private static Intent tap(Notification notification) {
        // A content intent may start several activities as a back stack, and the last one is the
        // screen shown; a pending intent with no saved intents would throw here.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        return opened[opened.length - 1];
    }
}
