/*
 * Walks the fines and taxes flow against a local dealer server and a FinesDesk on the same data:
 * the check form, the unpaid and paid list, an item's detail, the prepayment form and the payment
 * page. The shadow only records each started intent, so waitForNext copies it through a Parcel and
 * the test builds the next activity from it. signIn stores a token and waits for the user to be
 * verified before any screen opens. idle pumps the main looper so posted results reach the views.
 * endPayment plays the web view's part in following the payment page to its end.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DbUtils;

import dealerserver.DealerServer;
import dealerserver.FinesDesk;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Fines and taxes: the check by a document, the unpaid and paid lists, an item's details, its payment. */
@RunWith(RobolectricTestRunner.class)
public class FinesPaymentTest {

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
    }

    @Test
    public void checkFinesThenPayOneOnThePaymentPage() throws Exception {
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        // The desk shares the server and the data folder; in finally it is stopped before the
        // server.
        FinesDesk desk = new FinesDesk(server, data);
        try {
            // signIn must finish before the check screen is built, so the user is verified when
            // the screen opens.
            signIn();
            Activity check = Robolectric.buildActivity(FinesTaxesCheckActivity.class).setup().get();
            ((EditText) check.findViewById(R.id.fragment_check_fines_edit_driverLicense)).setText("7701123456");
            // Unchecking the box sends the check by licence alone. The unchecked state is what the
            // next check screen reads back at the end.
            assertTrue(((CheckBox) check.findViewById(R.id.fragment_check_fines_checkbox)).isChecked()); // nothing saved yet
            ((CheckBox) check.findViewById(R.id.fragment_check_fines_checkbox)).setChecked(false); // no car
            check.findViewById(R.id.fragment_check_fines_button).performClick();
            // The list intent is kept so the same list can be opened again after the payment.
            Intent listIntent = waitForNext(check);

            Activity list = Robolectric.buildActivity(FinesTaxesListActivity.class, listIntent).setup().get();
            idle();
            // The unpaid fine is there after idling; the paid one is awaited on its own below.
            assertTrue(DealerStart.texts(list.getWindow().getDecorView()).toString(),
                    DealerStart.texts(list.getWindow().getDecorView()).contains("Speeding by 20-40 km/h"));
            DealerStart.waitFor(() -> DealerStart.texts(list.getWindow().getDecorView()).contains("Parking")); // paid
            ListView fines = (ListView) list.findViewById(R.id.fragment_fines_list);
            // The first row is the unpaid speeding fine, whose detail names its place.
            fines.performItemClick(fines.getChildAt(0), 0, 0);
            Activity detail = Robolectric.buildActivity(FinesTaxesDetailActivity.class, waitForNext(list)).setup().get();
            idle();
            assertTrue(DealerStart.texts(detail.getWindow().getDecorView()).contains("Main street 5"));
            detail.findViewById(R.id.fragment_fine_detail_button_pay).performClick();

            Activity prepayment = Robolectric.buildActivity(FinesTaxesPrepaymentActivity.class, waitForNext(detail)).setup().get();
            idle();
            ((EditText) prepayment.findViewById(R.id.middle_name_edit)).setText("Ivanovna");
            ((EditText) prepayment.findViewById(R.id.address_edit)).setText("Main street 1");
            prepayment.findViewById(R.id.button_pay).performClick();
            Intent payment = waitForNext(prepayment);
            // The page's address travels as EXTRA_URL. Replacing /pay? with /pay/ok? gives the
            // address at which the desk ends the payment as a success, e.g. host/pay?x becomes
            // host/pay/ok?x.
            String page = payment.getStringExtra(FinesTaxesPaymentActivity.EXTRA_URL);
            Activity pay = Robolectric.buildActivity(FinesTaxesPaymentActivity.class, payment).setup().get();
            // The success text must appear in the dialog the payment screen raises once the page
            // ends.
            assertTrue(endPayment(pay, page.replace("/pay?", "/pay/ok?")).contains(pay.getString(R.string.FinesTaxes_Payment_Success)));

            // The list again: the fine paid is among the paid ones, as paid.
            Activity again = Robolectric.buildActivity(FinesTaxesListActivity.class, listIntent).setup().get();
            // Two items now carry the paid mark: Parking, paid before, and the speeding fine just
            // paid.
            DealerStart.waitFor(() -> Collections.frequency(DealerStart.texts(again.getWindow().getDecorView()), "Оплачен") == 2);

            // The next check: the box shows what was saved, unchecked, and the car's row hides with it.
            Activity next = Robolectric.buildActivity(FinesTaxesCheckActivity.class).setup().get();
            // The unchecked choice from the first check is read back, and the car's row stays
            // hidden.
            assertFalse(((CheckBox) next.findViewById(R.id.fragment_check_fines_checkbox)).isChecked());
            assertFalse(next.findViewById(R.id.fragment_check_fines_carLayout).isShown());
        } finally {
            desk.stop();
            server.stop();
        }
    }

    @Test
    public void checkTaxesSeeUnpaidAndPaidThenPaymentEndsOnFailure() throws Exception {
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        FinesDesk desk = new FinesDesk(server, data);
        try {
            signIn();
            Activity check = Robolectric.buildActivity(FinesTaxesCheckActivity.class).setup().get();
            ((EditText) check.findViewById(R.id.fragment_check_taxes_edit_inn)).setText("500100732259");
            assertTrue(((CheckBox) check.findViewById(R.id.fragment_check_taxes_checkbox)).isChecked()); // nothing saved yet
            check.findViewById(R.id.fragment_check_taxes_button).performClick();

            Activity list = Robolectric.buildActivity(FinesTaxesListActivity.class, waitForNext(check)).setup().get();
            // The next check: the box shows what was saved, checked.
            Activity next = Robolectric.buildActivity(FinesTaxesCheckActivity.class).setup().get();
            // This screen is built right after the click, before the list loads, so the choice is
            // saved by the time the check is sent.
            assertTrue(((CheckBox) next.findViewById(R.id.fragment_check_taxes_checkbox)).isChecked());
            DealerStart.waitFor(() -> DealerStart.texts(list.getWindow().getDecorView()).contains("Property tax 2024")); // paid
            ListView taxes = (ListView) list.findViewById(R.id.fragment_fines_list);
            // The adapter counts only the unpaid tax; the paid one shows elsewhere in the screen's
            // texts.
            assertEquals(1, taxes.getAdapter().getCount()); // the unpaid one
            taxes.performItemClick(taxes.getChildAt(0), 0, 0);
            Activity detail = Robolectric.buildActivity(FinesTaxesDetailActivity.class, waitForNext(list)).setup().get();
            idle();
            assertTrue(DealerStart.texts(detail.getWindow().getDecorView()).contains("Transport tax 2025"));
            detail.findViewById(R.id.fragment_tax_detail_button_pay).performClick();

            Activity prepayment = Robolectric.buildActivity(FinesTaxesPrepaymentActivity.class, waitForNext(detail)).setup().get();
            idle();
            ((EditText) prepayment.findViewById(R.id.middle_name_edit)).setText("Ivanovna");
            ((EditText) prepayment.findViewById(R.id.address_edit)).setText("Main street 1");
            // A new payer profile: the server gives it a new id, which the payment names.
            server.handle("PUT users/me/paymentInfo", r -> "\"payer-2\"");
            ((CheckBox) prepayment.findViewById(R.id.profile_new_checkbox)).setChecked(true);
            prepayment.findViewById(R.id.button_pay).performClick();
            Intent payment = waitForNext(prepayment);
            // The payment request names the item. The request has been made by the time the next
            // screen is started, so it can be read from the server here.
            assertTrue(DealerStart.received(server, "PUT services/payment").contains("T1"));
            assertTrue(DealerStart.received(server, "PUT services/payment").contains("\"PaymentProfileId\":\"payer-2\""));
            String page = payment.getStringExtra(FinesTaxesPaymentActivity.EXTRA_URL);
            Activity pay = Robolectric.buildActivity(FinesTaxesPaymentActivity.class, payment).setup().get();
            // The /pay/fail? ending makes the payment screen answer with the not-available error
            // rather than success.
            assertTrue(endPayment(pay, page.replace("/pay?", "/pay/fail?")).contains(pay.getString(R.string.FinesTaxes_Payment_Error_NotAvailable)));
        } finally {
            desk.stop();
            server.stop();
        }
    }

    @Test
    public void emptyOrInvalidDocumentIsAnsweredWithAnAlert() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            signIn();
            Activity check = Robolectric.buildActivity(FinesTaxesCheckActivity.class).setup().get();
            ((CheckBox) check.findViewById(R.id.fragment_check_fines_checkbox)).setChecked(false);
            // With the box unchecked and no licence typed, the click raises the licence alert
            // instead of starting a screen.
            check.findViewById(R.id.fragment_check_fines_button).performClick(); // no document
            idle();
            assertTrue(DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(check.getString(R.string.FinesTaxes_Check_Alert_FinesCertAndLicense)));
            ((EditText) check.findViewById(R.id.fragment_check_taxes_edit_inn)).setText("500100732258");
            // This INN differs from the accepted one only in its last digit, so the alert shows
            // the check looks at the digits and not just the length.
            check.findViewById(R.id.fragment_check_taxes_button).performClick();
            idle();
            assertTrue(DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(check.getString(R.string.FinesTaxes_Check_Alert_TaxesINN)));
            // Neither click started a screen; both were answered with a dialog.
            assertNull(shadowOf(check).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /** The user loaded as the app does after the sign-in. */
    private static void signIn() throws InterruptedException {
        // The token JSON is parsed into TokenData and saved under auth_token.
        DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
        // Subscribing starts the user's load. The empty handlers drop the result and any error, as
        // only the verified flag is read next.
        UserStore.getInstance().getUserDataSource().getObservable().subscribe(user -> { }, error -> { });
        DealerStart.waitFor(() -> UserStore.getInstance().isUserVerified());
    }

    /** Follows a link of the payment page to the address where it ends, as the web view does; the dialog's texts. */
    private static String endPayment(Activity pay, String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // Redirects are not followed, so the Location header gives the address the desk ends at;
        // reading the header sends the request.
        connection.setInstanceFollowRedirects(false);
        String end = connection.getHeaderField("Location");
        WebView web = (WebView) pay.findViewById(R.id.activity_fines_taxes_payment_webview);
        // The web view client must claim that address by returning true; the dialog it raises is
        // read once the looper has idled.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end));
        idle();
        return DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of idling with 50 ms sleeps, about half a second, let work from other threads
        // post back and run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about ten seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) { // parcelled, as the system hands it on
                // Writing the intent out and reading it back means an extra a Parcel cannot carry
                // fails here, as it would on a device.
                Parcel parcel = Parcel.obtain();
                next.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent handedOn = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                return handedOn;
            }
            Thread.sleep(100);
        }
        // The report carries the latest dialog's texts, so an alert that stopped the flow shows up
        // in the failure.
        throw new AssertionError("nothing started; dialog: " + (ShadowDialog.getLatestDialog() == null ? null
                : DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
    }
}
