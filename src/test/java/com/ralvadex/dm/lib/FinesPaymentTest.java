package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Fines: the check by the driver's licence, the unpaid list, a fine's details, its payment. */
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
        FinesDesk desk = new FinesDesk(server, data);
        try {
            DbUtils.saveItem(new Gson().fromJson("{\"access_token\":\"t1\"}", TokenData.class), "auth_token");
            UserStore.getInstance().getUserDataSource().getObservable().subscribe(user -> { }, error -> { });
            DealerStart.waitFor(() -> UserStore.getInstance().isUserVerified());
            Activity check = Robolectric.buildActivity(FinesTaxesCheckActivity.class).setup().get();
            ((EditText) check.findViewById(R.id.fragment_check_fines_edit_driverLicense)).setText("7701123456");
            ((CheckBox) check.findViewById(R.id.fragment_check_fines_checkbox)).setChecked(false); // no car
            check.findViewById(R.id.fragment_check_fines_button).performClick();
            Intent listIntent = waitForNext(check);

            Activity list = Robolectric.buildActivity(FinesTaxesListActivity.class, listIntent).setup().get();
            idle();
            assertTrue(DealerStart.texts(list.getWindow().getDecorView()).toString(),
                    DealerStart.texts(list.getWindow().getDecorView()).contains("Speeding by 20-40 km/h"));
            ListView fines = (ListView) list.findViewById(R.id.fragment_fines_list);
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
            String page = payment.getStringExtra(FinesTaxesPaymentActivity.EXTRA_URL);
            Activity pay = Robolectric.buildActivity(FinesTaxesPaymentActivity.class, payment).setup().get();

            HttpURLConnection ok = (HttpURLConnection) new URL(page.replace("/pay?", "/pay/ok?")).openConnection();
            ok.setInstanceFollowRedirects(false);
            String end = ok.getHeaderField("Location");
            WebView web = (WebView) pay.findViewById(R.id.activity_fines_taxes_payment_webview);
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end));
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(DealerStart.texts(dialog.getWindow().getDecorView()).contains(pay.getString(R.string.FinesTaxes_Payment_Success)));
        } finally {
            desk.stop();
            server.stop();
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing started; dialog: " + (ShadowDialog.getLatestDialog() == null ? null
                : DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
    }
}
