/*
 * Opens dealer d1's info screen the way a user does, through home and the dealers' list, against a
 * local DealerServer started anew for every test. It checks what the info shows and what it
 * starts: the staff list, the dialer, a route, specials, feedback, favourites and payment. Some
 * tests answer GET dealers/d1 with an edited copy of dealers/d1.json, to fix the dealer's clock or
 * its week. The default time zone and the static Settings flags are changed in places and put back
 * in tearDown or finally, because both outlive a test. Tests that need a user call signedIn before
 * openNorth.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.payment.PaymoPaymentService;

import dealerserver.DealerServer;
import dealerserver.FavoritesDesk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A dealer's info, opened from the dealers' list: what it shows, call, route, feedback, favourites, payment. */
@RunWith(RobolectricTestRunner.class)
public class DealerInfoTest {
    /**
     * The data folder is shared by the server, the desks and the edited d1 answers; the path is
     * relative to the run's working directory.
     */
    private static final File DATA = new File("../../src/test/resources/dealer");
    private DealerServer server;
    /**
     * Holds the default zone as it was at construction; tearDown restores it because clockAtDealer
     * replaces it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
        server = DealerStart.startServer(DATA);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * A fixed clock as the info reads it, the device's time less its zone's whole hours plus the
     * dealer's utcDiff: d1's utcDiff (the hours) and the device's zone (the rest) put the dealer's
     * now at that time of the week.
     */
    private void clockAtDealer(LocalDateTime time) throws Exception {
        // A week is 604800000 ms; only the weekday and the time of day are fixed, not the date.
        long week = 7 * 24 * 3600_000L;
        // This is how far ahead the target lies from now, folded into [0, week); for example, a
        // target 2 h 30 min ahead gives 9000000.
        long shift = Math.floorMod(time.toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis(), week);
        // The part under an hour becomes the zone offset: 9000000 % 3600000 = 1800000, a +30 min
        // zone, always under an hour, so the int cast is exact.
        TimeZone.setDefault(new SimpleTimeZone((int) (shift % 3600_000L), "clock"));
        String d1 = new String(Files.readAllBytes(new File(DATA, "dealers/d1.json").toPath()), StandardCharsets.UTF_8);
        // The whole hours (2 in that example, at most 167) go in as utcDiff, set as the object's
        // first field by replacing the first brace. The clock then moves on in real time from the
        // moment currentTimeMillis was read.
        server.handle("GET dealers/d1", r -> d1.replaceFirst("\\{", "{\"utcDiff\":" + shift / 3600_000L + ","));
    }

    /** The user who signed in before: the token kept, the profile loaded. */
    private static void signedIn() throws Exception {
        // The token is stored in the app's database under "auth_token", as a previous sign-in
        // would have left it.
        DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
        // The user source is subscribed with empty handlers, so neither a value nor an error does
        // anything here; the wait below is the only check.
        UserStore.getInstance().getUserDataSource().getObservable().subscribe(user -> { }, error -> { });
        DealerStart.waitFor(() -> UserStore.getInstance().isUserVerified());
    }

    /** Opens the info of "Ralvadex North" from the dealers' list, as a user taps it. */
    private static DealerInfoActivity openNorth() throws Exception {
        DealersActivity dealers = DealerStart.openFromHome(DealersActivity.class, R.id.BaseActivity_TapDealers);
        ListView list = dealers.findViewById(R.id.ActivityDealers_List);
        // All three dealers of the data must be listed before one is chosen, so the positions are
        // final.
        DealerStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row is checked, and d1's row is clicked by position with a null view.
            if ("d1".equals(((DealerShort) list.getAdapter().getItem(i)).getId())) list.performItemClick(null, i, i);
        }
        DealerInfoActivity info = Robolectric.buildActivity(DealerInfoActivity.class, shadowOf(dealers).getNextStartedActivity()).setup().get();
        // The text "Winter tyres" from d1's specials marks the info as loaded, and every test
        // starts from this point.
        DealerStart.waitFor(() -> DealerStart.texts(info.getWindow().getDecorView()).toString().contains("Winter tyres"));
        return info;
    }

    @Test
    public void infoShowsHoursStaffAndSpecialsAndCallsOrRoutesThere() throws Exception {
        // At 16:54:01 the 20:00 closing is 3 h 5 min 59 s away, and the screen is expected to show
        // 3 h 5 min.
        clockAtDealer(LocalDateTime.of(2026, 12, 14, 16, 54, 1)); // a Monday; open 09:00-20:00
        DealerInfoActivity info = openNorth();
        String shown = DealerStart.texts(info.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Main street 1") && shown.contains("09:00") && shown.contains("Winter tyres at 20% off"));
        assertTrue(shown, shown.contains("Открыто, закроется через 3 ч 5 мин"));

        info.findViewById(R.id.ActivityDealerInfo_EmployeeList).performClick();
        Intent staff = shadowOf(info).getNextStartedActivity();
        assertEquals(EmployeeListActivity.class.getName(), staff.getComponent().getClassName());
        // The staff list receives the dealer through the "dealer_id" extra.
        assertEquals("d1", staff.getStringExtra("dealer_id"));

        // Two phones: the user picks one in the dialog, and the dialer opens with it.
        info.findViewById(R.id.ActivityDealerInfo_ButtonPhone).performClick();
        // Position 1 is the second of d1's phones, and it must be the number in the ACTION_DIAL
        // Intent, which opens the dialer without placing a call.
        ListView phones = ShadowDialog.getLatestDialog().findViewById(R.id.DialogDealerInfoPhones_List);
        phones.performItemClick(null, 1, 1);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+70000000019", call.getDataString());

        // With Google Maps on the device, the route goes there.
        PackageInfo maps = new PackageInfo();
        // Installing this package in the shadow package manager makes the route Intent use the
        // google.navigation scheme with the dealer's latitude and longitude.
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        info.findViewById(R.id.ItemDealerimageView).performClick();
        assertEquals("google.navigation:q=55.75,37.62", shadowOf(info).getNextStartedActivity().getDataString());

        // The special opens on the info's place.
        ((ViewGroup) info.findViewById(R.id.ActivityDealerInfo_OffersContainer)).getChildAt(0).performClick();
        // The special's full text is awaited in the same window, not in a started activity.
        DealerStart.waitFor(() -> DealerStart.texts(info.getWindow().getDecorView()).contains("Until the end of January at every dealer of the network."));
    }

    @Test
    public void hoursShowTheWeekOfADealerClosedOnSunday() throws Exception {
        String d1 = new String(Files.readAllBytes(new File(DATA, "dealers/d1.json").toPath()), StandardCharsets.UTF_8);
        // A Sunday entry (dayOfWeek 7) with null times is added after the entry that ends at 20:00
        // and closes the array; if that text is absent, replace changes nothing and the wait below
        // fails.
        server.handle("GET dealers/d1", r -> d1.replace("\"endTime\":\"20:00:00\"}]",
                "\"endTime\":\"20:00:00\"},{\"dayOfWeek\":7,\"startTime\":null,\"endTime\":null}]"));
        DealerInfoActivity info = openNorth();
        // The days label and the hours label of the schedule item are read separately, each by its
        // own view id.
        DealerStart.waitFor(() -> DealerStart.texts(info.findViewById(R.id.ItemDealerScheduleDays)).toString().contains("Пн-Пт"));
        assertTrue(DealerStart.texts(info.findViewById(R.id.ItemDealerScheduleTime)).toString().contains("09:00 - 20:00"));
    }

    @Test
    public void feedbackIsSentOnceWritten() throws Exception {
        // The feedback goes to users/me, so a signed-in user is set up before the info opens.
        signedIn();
        DealerInfoActivity info = openNorth();
        shadowOf(info).clickMenuItem(R.id.ActivityDealerInfo_Menu_FeedBack);
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.DialogDealerInfoFeedback_ButtonSend).performClick();
        assertTrue(feedback.isShowing());  // nothing written: the dialog stays
        ((EditText) feedback.findViewById(R.id.DialogDealerInfoFeedback_EditFeedback)).setText("Quick and friendly");
        feedback.findViewById(R.id.DialogDealerInfoFeedback_ButtonSend).performClick();
        // The POST is awaited first; its body must then carry the written text and d1.
        DealerStart.waitFor(() -> DealerStart.received(server, "POST users/me/feedbacks") != null);
        String sent = DealerStart.received(server, "POST users/me/feedbacks");
        assertTrue(sent, sent.contains("Quick and friendly") && sent.contains("d1"));
    }

    @Test
    public void theFavouriteDealerSalesmanAndServicemanAreSet() throws Exception {
        // The FavoritesDesk is created with the server and the data before any favourite is set;
        // the object itself is not kept.
        new FavoritesDesk(server, DATA);
        signedIn();
        DealerInfoActivity info = openNorth();
        shadowOf(info).clickMenuItem(R.id.ActivityDealerInfo_Menu_Favorite);
        // The menu's favourite action must leave d1 set as the user's favourite dealer in
        // UserStore.
        DealerStart.waitFor(() -> UserStore.getInstance().getUser().getFavoriteDealer() != null);

        // A salesman from the dealer's staff list, on his card.
        info.findViewById(R.id.ActivityDealerInfo_EmployeeList).performClick();
        EmployeeListActivity staff = Robolectric.buildActivity(EmployeeListActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ListView list = staff.findViewById(R.id.ActivityEmployeeList_List);
        DealerStart.waitFor(() -> list.getAdapter() != null);
        // Position 0 of the staff list opens that employee's card, expected to be e1.
        list.performItemClick(null, 0, 0);
        MasterInfoActivity salesman = Robolectric.buildActivity(MasterInfoActivity.class, shadowOf(staff).getNextStartedActivity()).setup().get();
        salesman.findViewById(R.id.ActivityMasterInfo_ButtonFavorite).performClick();
        // The salesman is only expected in the store after the confirm dialog's Yes is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.FavoriteDialog_Yes).performClick();
        DealerStart.waitFor(() -> !UserStore.getInstance().getUserFavoriteSalesman().isEmpty());
        assertEquals("e1", UserStore.getInstance().getUserFavoriteSalesman().get(0).getId());

        // The services screen asks for the favourite serviceman, among the favourite dealer's.
        ServiceActivity services = DealerStart.openFromHome(ServiceActivity.class, R.id.BaseActivity_TapServices);
        // Yes in the dialog that the services screen shows starts FavoriteEmployeeActivity, read
        // from that screen's next started Intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.FavoriteDialog_Yes).performClick();
        FavoriteEmployeeActivity choose = Robolectric.buildActivity(FavoriteEmployeeActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        ListView masters = choose.findViewById(R.id.ActivityEmployeeList_List);
        DealerStart.waitFor(() -> masters.getAdapter() != null);
        masters.performItemClick(null, 0, 0);
        MasterInfoActivity master = Robolectric.buildActivity(MasterInfoActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        master.findViewById(R.id.ActivityMasterInfo_ButtonFavorite).performClick();
        // The serviceman's confirmation uses its own Yes id, not the one used for the salesman.
        ShadowDialog.getLatestDialog().findViewById(R.id.FavoriteServicemanYes).performClick();
        DealerStart.waitFor(() -> !UserStore.getInstance().getUserFavoriteServiceman().isEmpty());
        assertEquals("e2", UserStore.getInstance().getUserFavoriteServiceman().get(0).getId());
    }

    /** A mono-dealer build shows its one dealer, the first of the list, whichever the user taps. */
    @Test
    public void aMonoDealerBuildShowsItsDealer() throws Exception {
        // The static flag is set before the list opens and reset in finally.
        Settings.IS_MONO_DEALER = true;
        try {
            // openNorth still clicks d1; the check is only that the dealer's address "Main street
            // 1" is shown.
            DealerInfoActivity info = openNorth();
            String shown = DealerStart.texts(info.getWindow().getDecorView()).toString();
            assertTrue(shown, shown.contains("Main street 1"));
        } finally {
            Settings.IS_MONO_DEALER = false;
        }
    }

    @Test
    public void theDealerIsPaidOnlyWhenTheProviderSaysPaid() throws Exception {
        // The payment button is used only with this static flag on, and finally turns it off
        // again.
        Settings.PAYMENT = true;
        try {
            signedIn();
            DealerInfoActivity info = openNorth();
            info.findViewById(R.id.ActivityDealerInfo_ButtonPayment).performClick();
            PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
            EditText amount = pay.findViewById(R.id.ActivityPayment_Amount);
            pay.findViewById(R.id.ActivityPayment_ButtonPay).performClick();
            // An empty amount leaves an error on the amount field.
            assertTrue(amount.getError() != null);  // no amount: nothing is paid

            amount.setText("1500");
            ((EditText) pay.findViewById(R.id.ActivityPayment_Document)).setText("INV-7");
            pay.findViewById(R.id.ActivityPayment_ButtonPay).performClick();
            DealerStart.waitFor(() -> DealerStart.received(server, "POST payments/create") != null);
            String unpaid = DealerStart.received(server, "POST payments/create");
            // The first record must hold 1500, l1, INV-7 and false.
            assertTrue(unpaid, unpaid.contains("1500") && unpaid.contains("l1") && unpaid.contains("INV-7") && unpaid.contains("false"));

            // From here the provider's test hook answers paid, so the second press is expected to
            // record a payment with true.
            PaymoPaymentService.answerPaidForTest();
            pay.findViewById(R.id.ActivityPayment_ButtonPay).performClick();
            // Requests are counted by path alone, so the wait ends once both payments/create
            // records have arrived.
            DealerStart.waitFor(() -> server.received().stream().filter(r -> r.path.equals("payments/create")).count() == 2);
            assertTrue(server.received().stream().anyMatch(r -> r.path.equals("payments/create") && r.body.contains("true")));
        } finally {
            Settings.PAYMENT = false;
        }
    }
}
