/*
 * Sends the services menu's requests to a local dealer server and checks the JSON bodies it
 * received. The requests are a call back, a car loan, insurance with a photo, and auto parts that
 * first pick a favourite dealer. Setup is the same as in ServiceBookingTest, whose helpers open
 * screens and pick dealers. pickFirst handles plain AlertDialog lists, while attachPhoto feeds a
 * picked file through the photo strip and waits until no progress bar is visible. sent waits for
 * the server to receive a request and returns its body.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.ServiceBookingTest.openFromMenu;
import static com.ralvadex.dm.lib.ServiceBookingTest.pickDealer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.ui.UploadedImageView;

import dealerserver.DealerServer;
import dealerserver.FavoritesDesk;
import dealerserver.ServiceDesk;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The requests of the services menu: a call back, a car loan, insurance with a photo, auto parts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {
    private DealerServer server;

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        server = DealerStart.startServer(data);
        new ServiceDesk(server);
        ServiceBookingTest.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the first item of the list dialog that the screen shows. */
    private static void pickFirst() throws Exception {
        // The list dialog opens after the tap. This waits until the latest dialog is an
        // AlertDialog and is showing before its list is read.
        DealerStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 0, 0);
    }

    /** The body that the server received for the request, once it came. */
    private String sent(String request) throws Exception {
        DealerStart.waitFor(() -> DealerStart.received(server, request) != null);
        return DealerStart.received(server, request);
    }

    @Test
    public void callBackFromADealersDepartment() throws Exception {
        OrderCallActivity call = openFromMenu(OrderCallActivity.class, R.string.ServiceItem_OrderCall);
        call.findViewById(R.id.activity_order_call_dealer).performClick();
        pickDealer("d1");
        TextView department = call.findViewById(R.id.activity_order_call_department);
        department.performClick();
        pickFirst();
        // The first department of d1.
        assertEquals("Service reception", department.getText().toString());
        // Another dealer: d1's department goes, and the new dealer's is chosen.
        call.findViewById(R.id.activity_order_call_dealer).performClick();
        pickDealer("d3");
        // Changing the dealer clears the department chosen for the previous one.
        assertEquals("", department.getText().toString());
        department.performClick();
        pickFirst();
        assertEquals("Kazan service reception", department.getText().toString());
        ((EditText) call.findViewById(R.id.activity_order_call_message)).setText("After 18:00, please");
        call.findViewById(R.id.activity_order_call_send).performClick();
        String body = sent("POST requests/calls");
        // dep2 is the id of d3's first department, the one picked last.
        assertTrue(body, body.contains("\"dealerId\":\"d3\"") && body.contains("\"departmentId\":\"dep2\"")
                && body.contains("After 18:00, please"));
    }

    @Test
    public void carLoanForAModelThatTheDealerLendsOn() throws Exception {
        CarCreditActvity credit = openFromMenu(CarCreditActvity.class, R.string.ServiceItem_CarCredit);
        credit.findViewById(R.id.activity_car_credit_brand).performClick();
        pickFirst();
        credit.findViewById(R.id.activity_car_credit_model).performClick();
        // The first brand, then its first model, whose id is m1.
        pickFirst();
        credit.findViewById(R.id.activity_car_credit_dealer).performClick();
        pickDealer("d1");
        ((EditText) credit.findViewById(R.id.activity_car_credit_money)).setText("900 000");
        ((Spinner) credit.findViewById(R.id.activity_car_credit_months)).setSelection(3);
        // Waiting for the text confirms the selection has reached the screen before it sends.
        DealerStart.waitFor(() -> DealerStart.texts(credit.getWindow().getDecorView()).contains("1 год 6 мес."));
        credit.findViewById(R.id.activity_car_credit_send).performClick();
        String body = sent("POST requests/credits");
        assertTrue(body, body.contains("\"modelId\":\"m1\"") && body.contains("\"dealerId\":\"d1\"")
                && body.contains("\"amount\":900000") && body.contains("\"months\":18"));
    }

    @Test
    public void insuranceWithAPhotoOfTheDocuments() throws Exception {
        CarInsuranceActivity insurance = openFromMenu(CarInsuranceActivity.class, R.string.ServiceItem_CarInsurance);
        insurance.findViewById(R.id.activity_car_insurance_type).performClick();
        ListView types = ServiceBookingTest.dialogList(R.id.DmBaseListDialog_List);
        // Position 1 in the type list goes out as InsuranceType 2.
        types.performItemClick(null, 1, 1);
        insurance.findViewById(R.id.activity_car_insurance_dealer).performClick();
        pickDealer("d1");
        attachPhoto(insurance);
        insurance.findViewById(R.id.activity_car_insurance_send).performClick();
        String body = sent("POST requests/insurances");
        // This request uses capitalised field names. image-1 is how the body refers to the
        // uploaded photo.
        assertTrue(body, body.contains("\"DealerId\":\"d1\"") && body.contains("\"InsuranceType\":2") && body.contains("image-1"));
    }

    @Test
    public void autoPartsForTheCarWithAPhoto() throws Exception {
        // The favourites desk answers the favourite-dealer request this test makes.
        new FavoritesDesk(server, new File("../../src/test/resources/dealer"));
        Settings.SERVICE_AUTO_PARTS = true;
        try {
            // A user without a favourite dealer chooses it first; the parts' dealer list opens at it.
            ServiceActivity menu = Robolectric.buildActivity(ServiceActivity.class).setup().get();
            ListView items = menu.findViewById(R.id.activity_service_list);
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (menu.getString(R.string.ServiceItem_AutoParts).equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
            }
            pickDealer("d3");
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can
            // still take it below.
            DealerStart.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
            // Picking d3 made it the favourite on the server before the parts screen started.
            assertTrue(DealerStart.received(server, "POST users/me/dealers/d3/favorite") != null);
            ServiceAutoParts parts = Robolectric.buildActivity(ServiceAutoParts.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            parts.findViewById(R.id.select_user_vehicle).performClick();
            ServiceBookingTest.dialogList(R.id.DmBaseListDialog_List).performItemClick(null, 0, 0);
            // Picking the first car fills in its VIN.
            DealerStart.waitFor(() -> "XW8ZZZ61ZJG000001".equals(((EditText) parts.findViewById(R.id.input_vin)).getText().toString()));
            parts.findViewById(R.id.select_dealer).performClick();
            // The parts dealer is changed from the favourite d3 to d1, so the body must carry d1.
            pickDealer("d1");
            ((EditText) parts.findViewById(R.id.input_auto_parts_text)).setText("Front brake pads");
            attachPhoto(parts);
            parts.findViewById(R.id.send_button).performClick();
            String body = sent("POST requests/autoparts");
            assertTrue(body, body.contains("\"d1\"") && body.contains("Front brake pads") && body.contains("image-1")
                    && body.contains("\"v1\""));
        } finally {
            Settings.SERVICE_AUTO_PARTS = false;
        }
    }

    /** Picks a picture from the gallery in the screen's photo strip, and waits for its upload. */
    static void attachPhoto(Activity screen) throws Exception {
        // Permissions are granted up front so that the photo tap is not stopped by a permission
        // prompt.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.modify_photo_image_view).performClick();
        // getNextStartedActivityForResult holds both the intent and its request code, and
        // receiveResult needs that code to route the answer back.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), "documents.jpg");
        // The file's content is only a few bytes, and the test waits for its upload, not for an
        // image to be shown.
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ViewGroup strip = screen.findViewById(R.id.photos_container_layout);
        // The upload has finished once the strip's first child is an UploadedImageView and no
        // progress bar anywhere in the strip is visible.
        DealerStart.waitFor(() -> strip.getChildAt(0) instanceof UploadedImageView && !uploading(strip));
    }

    /**
     * Walks the view tree depth first. A visible ProgressBar returns true, and any other view that
     * is not a group returns false.
     */
    private static boolean uploading(View view) {
        if (view instanceof ProgressBar) return view.getVisibility() == View.VISIBLE;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (uploading(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
