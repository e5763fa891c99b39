/*
 * Books, views and cancels service requests through the services menu against a local dealer
 * server that has a ServiceDesk attached. setUp signs in by storing a token and starting the store
 * loads, skipping the sign-in screens. Tests then open screens with openFromMenu, fill rows
 * through the dialogs that dialogList waits for, and read back the raw JSON bodies the server
 * received. signIn, openFromMenu, dialogList and pickDealer are static, so ServiceBookTest and
 * ServiceRequestsTest use them as well.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DbUtils;

import dealerserver.DealerServer;
import dealerserver.ServiceDesk;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The services menu: book a service, see it in the history, open it and cancel it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBookingTest {
    private DealerServer server;

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        server = DealerStart.startServer(data);
        // The desk is created only for its effect on the server, and its reference is not kept.
        new ServiceDesk(server);
        signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs the user in, with the cars of the data folder and the server's settings, as the start does. */
    static void signIn() throws Exception {
        // A stored token makes the stores act as signed in without going through the sign-in
        // screens.
        DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
        // Subscribing starts the loads. The handlers are empty and swallow errors, so a failed
        // load shows up only as the wait below timing out.
        UserStore.getInstance().getUserDataSource().getObservable().subscribe(user -> { }, error -> { });
        UserStore.getInstance().getUserVehiclesDataSource().getObservable().subscribe(cars -> { }, error -> { });
        UserStore.getInstance().loadSettings(); // as the home screen's feed does
        // All three are needed: a verified user, the user's cars, and the server config that
        // loadSettings fetches.
        DealerStart.waitFor(() -> UserStore.getInstance().isUserVerified() && UserStore.getInstance().getUserVehicles() != null
                && DmApplication.getApp().getServerConfig() != null);
    }

    /** Taps the services menu's item with that title and starts the screen that it opens. */
    static <T extends Activity> T openFromMenu(Class<T> screen, int title) throws Exception {
        ServiceActivity menu = DealerStart.openFromHome(ServiceActivity.class, R.id.BaseActivity_TapServices);
        ListView items = menu.findViewById(R.id.activity_service_list);
        // The loop does not stop at the first match; it clicks every item with that title. If none
        // matches, no activity starts, and the null intent fails the next line but one.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The menu's adapter holds plain strings, so the item is matched against the title
            // resource's text.
            if (menu.getString(title).equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
        }
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Checks that the tapped item opened the expected screen before building it from that
        // intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The list of the dialog shown, once its items have loaded, as the user waits for them. */
    static ListView dialogList(int id) throws Exception {
        // The dialog and its list are looked up again on every poll, and the list must have at
        // least one item. Otherwise a tap could land on a list that is still empty.
        DealerStart.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(id)).getAdapter() != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(id)).getAdapter().getCount() > 0);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Taps the dealer with that id in the dealer dialog. */
    static void pickDealer(String id) throws Exception {
        ListView dealers = dialogList(R.id.DialogServiceDealers_List);
        for (int i = 0; i < dealers.getAdapter().getCount(); i++) {
            // Dealers are matched by id rather than position, so the order of the data folder's
            // dealers does not matter.
            if (id.equals(((DealerShort) dealers.getAdapter().getItem(i)).getId())) dealers.performItemClick(null, i, i);
        }
    }

    @Test
    public void bookAServiceThenCancelItFromTheHistory() throws Exception {
        ServiceRegistrationActivity booking = openFromMenu(ServiceRegistrationActivity.class, R.string.ServiceItem_SO);
        booking.findViewById(R.id.rowDealer).performClick();
        pickDealer("d1");
        booking.findViewById(R.id.rowDate).performClick();
        ListView slots = dialogList(R.id.DialogServiceSelectDate_List);
        // Position 2 is the day's second slot, so this booking starts later than the first slot
        // the other tests pick.
        slots.performItemClick(null, 2, 2); // the day's header, then its slots
        ((EditText) booking.findViewById(R.id.editAppeal)).setText("The brakes squeak");
        booking.findViewById(R.id.buttonAction).performClick();
        // received is null until the server has seen that request, and after that it holds the
        // body.
        DealerStart.waitFor(() -> DealerStart.received(server, "POST requests/services") != null);
        String sent = DealerStart.received(server, "POST requests/services");
        // The body is checked as raw JSON text, so field names and the exact date format must
        // match.
        assertTrue(sent, sent.contains("\"dateStart\":\"2030-06-03T14:00:00\"") && sent.contains("\"description\":\"The brakes squeak\"")
                && sent.contains("\"dealerId\":\"d1\"") && sent.contains("\"vehicleId\":\"v1\""));

        ServiceHistoryActivity history = openFromMenu(ServiceHistoryActivity.class, R.string.ServiceItem_ServiceHistory);
        ListView list = history.findViewById(R.id.activity_service_history_list);
        // The history holds only the booking just made.
        DealerStart.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The history opens a booking in ServiceRegistrationActivity, which here serves as its
        // detail view.
        Activity detail = Robolectric.buildActivity(ServiceRegistrationActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // The dealer's name appears once the booking's details have loaded.
        DealerStart.waitFor(() -> DealerStart.texts(detail.getWindow().getDecorView()).contains("Ralvadex North"));
        assertTrue(DealerStart.texts(detail.getWindow().getDecorView()).toString().contains("The brakes squeak"));
        detail.findViewById(R.id.buttonCancel).performClick();
        DealerStart.waitFor(detail::isFinishing);
        // The last request the server received targets the booking's own path, with B1 as its id.
        assertTrue(server.received().get(server.received().size() - 1).path.startsWith("requests/services/B1"));

        // A new history screen is built directly so that the list is loaded again after the
        // cancel.
        ServiceHistoryActivity again = Robolectric.buildActivity(ServiceHistoryActivity.class).setup().get();
        DealerStart.waitFor(() -> DealerStart.texts(again.getWindow().getDecorView()).toString()
                .contains(again.getString(R.string.ServiceStatus_Canceled)));
    }

    @Test
    public void bookAMaintenanceOfTheCarsPlan() throws Exception {
        ServiceRegistrationActivity booking = openFromMenu(ServiceRegistrationActivity.class, R.string.ServiceItem_TO);
        booking.findViewById(R.id.rowTO).performClick();
        // Takes the first maintenance of the car's plan, whose id is to1.
        dialogList(R.id.DialogServiceTOs_List).performItemClick(null, 0, 0);
        booking.findViewById(R.id.rowDealer).performClick();
        pickDealer("d1");
        booking.findViewById(R.id.rowDate).performClick();
        // Position 1 is the first slot under the day's header.
        dialogList(R.id.DialogServiceSelectDate_List).performItemClick(null, 1, 1);
        // The car picked again clears the maintenance chosen, which the booking then asks for.
        booking.findViewById(R.id.rowCar).performClick();
        dialogList(R.id.DialogServiceCars_List).performItemClick(null, 0, 0);
        booking.findViewById(R.id.buttonAction).performClick();
        // Sending without a maintenance shows the refusal dialog asking for one.
        DealerStart.waitFor(() -> DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(booking.getString(R.string.ServiceRegistration_ChooseTO)));
        // Nothing reached the server on the refused send.
        assertEquals(null, DealerStart.received(server, "POST requests/maintenances"));
        booking.findViewById(R.id.rowTO).performClick();
        dialogList(R.id.DialogServiceTOs_List).performItemClick(null, 0, 0);
        booking.findViewById(R.id.buttonAction).performClick();
        DealerStart.waitFor(() -> DealerStart.received(server, "POST requests/maintenances") != null);
        String sent = DealerStart.received(server, "POST requests/maintenances");
        assertTrue(sent, sent.contains("\"dateStart\":\"2030-06-03T10:00:00\"") && sent.contains("to1")
                && sent.contains("\"vehicleId\":\"v1\""));
    }

    @Test
    public void bookATestDriveOfACarAtADealerThatHasIt() throws Exception {
        ServiceRegistrationActivity booking = openFromMenu(ServiceRegistrationActivity.class, R.string.ServiceItem_TD);
        booking.findViewById(R.id.rowTestCar).performClick();
        // The first test car is t1. Its id goes out as vehicleId in place of the user's car v1.
        dialogList(R.id.DialogServiceTestCars_List).performItemClick(null, 0, 0);
        booking.findViewById(R.id.rowDealer).performClick();
        pickDealer("d1");
        booking.findViewById(R.id.rowDate).performClick();
        dialogList(R.id.DialogServiceSelectDate_List).performItemClick(null, 1, 1);
        booking.findViewById(R.id.buttonAction).performClick();
        DealerStart.waitFor(() -> DealerStart.received(server, "POST requests/testdrives") != null);
        String sent = DealerStart.received(server, "POST requests/testdrives");
        assertTrue(sent, sent.contains("\"dateStart\":\"2030-06-04T12:00:00\"") && sent.contains("\"vehicleId\":\"t1\"")
                && sent.contains("\"dealerId\":\"d1\""));
    }
}
