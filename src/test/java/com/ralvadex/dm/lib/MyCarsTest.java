/*
 * Exercises the profile's garage under Robolectric: adding a car, editing it, viewing its history
 * and removing it, the date pickers' bounds, and a photo taken while the screen turns. Each test
 * resets the stores, starts a DealerServer with AuthDesk and GarageDesk, signs in and opens the
 * profile from the home screen. It then reads the cars() map of the garage to see what the app
 * saved. Screens are built from the intents their predecessors recorded, and forms are bound on
 * the content view's first child. The helpers at the end keep those steps alike; select is
 * package-visible for other tests.
 */
package com.ralvadex.dm.lib;

import static com.ralvadex.dm.lib.DealerStart.texts;
import static com.ralvadex.dm.lib.DealerStart.waitFor;
import static com.ralvadex.dm.lib.SignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvadex.dm.lib.databinding.ActivityAddAutoBinding;
import com.ralvadex.dm.lib.databinding.ActivityProfileCarBinding;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;
import com.ralvadex.dm.lib.ui.ImageViewWithOverlay;

import dealerserver.AuthDesk;
import dealerserver.DealerServer;
import dealerserver.GarageDesk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My cars: a car added from the profile by brand, model, year, VIN, engine and transmission; a car edited, still of its brand and model, its history, its removal; its photo, shown. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {

    @Test
    public void addsCar() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        AuthDesk desk = new AuthDesk(server);
        GarageDesk garage = new GarageDesk(server, desk, data);
        try {
            signIn(desk, "+79001234567");
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            profile.findViewById(R.id.ProfileActivity_AddCar).performClick();
            Intent open = shadowOf(profile).getNextStartedActivity();
            Activity add = Robolectric.buildActivity(AddCarActivity.class, open).setup().get();
            ActivityAddAutoBinding form = DataBindingUtil.bind(
                    ((ViewGroup) add.findViewById(R.id.BaseActivity_Content)).getChildAt(0));

            // Creating with nothing chosen must be refused, with the missing brand reported.
            form.buttonCreate.performClick();
            // Among the dialogs shown: the brands' progress dialog may come after the message.
            String noBrand = add.getString(R.string.Message_BrandIsNotFilled);
            waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(noBrand)));
            // Only dialogs holding that message are dismissed, so any other open dialog is left
            // alone and the form can be used again.
            ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains(noBrand)).forEach(Dialog::dismiss);
            // The model list depends on the brand, so the brand comes first. Each select call
            // waits until its list holds the entry.
            select(form.selectVendor, "Ralvadex");
            select(form.selectModel, "Wagon");
            select(form.selectYearRelease, "2018");
            // VIN, engine and transmission sit in a folded panel, which must be opened before its
            // fields are set.
            form.buttonAdditionalFieldsToggle.performClick();
            form.additionalFields.editVIN.setText("XW8ZZZ61ZJG000002");
            select(form.additionalFields.selectEngineType, "Diesel 2.0");
            select(form.additionalFields.selectTrasmissionRelease, "Automatic");
            form.buttonCreate.performClick();
            // The add screen finishes once the car is saved, so the checks below read what the
            // garage stored.
            waitFor(add::isFinishing);

            // The choices reach the server as ids: Wagon is sent as m2, the diesel engine as e2
            // and the automatic transmission as t2.
            JsonObject car = garage.cars().get("car-1");
            assertEquals("m2", car.getAsJsonObject("model").get("id").getAsString());
            assertEquals("XW8ZZZ61ZJG000002", car.get("vin").getAsString());
            assertEquals(2018, car.get("year").getAsInt());
            assertEquals("e2", car.getAsJsonObject("engineType").get("id").getAsString());
            assertEquals("t2", car.getAsJsonObject("transmissionType").get("id").getAsString());
            // Robolectric does not deliver the add screen's result to the profile by itself, so it
            // is handed over here. The profile can then refresh its list.
            shadowOf(profile).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
            // The profile row joins the brand and model names.
            waitFor(() -> texts(profile.findViewById(R.id.ProfileActivity_Cars)).contains("Ralvadex Wagon"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void editsCarSeesHistoryAndRemovesIt() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        AuthDesk desk = new AuthDesk(server);
        GarageDesk garage = new GarageDesk(server, desk, data);
        garage.cars().get("v1").remove("mileage"); // saved without one: the mileage typed is its first
        // The car is saved with a modification object, and the save below must send that object's
        // id as strongModificationId.
        garage.cars().get("v1").add("strongModification", new JsonParser().parse("{\"id\":\"sm1\",\"name\":\"2.0 AT\"}"));
        try {
            signIn(desk, "+79001234567");
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            ViewGroup cars = profile.findViewById(R.id.ProfileActivity_Cars);
            waitFor(() -> texts(cars).contains("Ralvadex Sedan"));
            Activity car = openFirstCar(profile, cars);
            ActivityProfileCarBinding form = form(car);
            // Brand and model fill in asynchronously. The wait lets the save send the model
            // already selected.
            waitFor(() -> form.selectModel.getSelectedItem() != null && texts(form.selectVendor).contains("Ralvadex"));
            form.additionalFields.editMileage.setText("15000");
            shadowOf(car).clickMenuItem(R.id.ActivityProfileCar_Menu_Accept);
            // has is checked first, because mileage was removed above and the key is absent until
            // the save arrives.
            waitFor(() -> garage.cars().get("v1").has("mileage") && garage.cars().get("v1").get("mileage").getAsInt() == 15000);
            assertEquals("m1", garage.cars().get("v1").getAsJsonObject("model").get("id").getAsString());
            assertEquals("sm1", garage.cars().get("v1").get("strongModificationId").getAsString());
            // The saved car keeps its brand and model, in the profile's list and reopened.
            car.onBackPressed();
            waitFor(() -> car.isFinishing() && texts(cars).contains("Ralvadex Sedan"));
            Activity again = openFirstCar(profile, cars);
            ActivityProfileCarBinding reopened = form(again);
            // The spinners' rendered texts are read, so this checks what is shown and not only a
            // selected position.
            waitFor(() -> texts(reopened.selectVendor).contains("Ralvadex") && texts(reopened.selectModel).contains("Sedan"));

            // The orders row opens the car's service history screen.
            reopened.orders.performClick();
            Activity history = Robolectric.buildActivity(ProfileCarHistoryActivity.class,
                    shadowOf(again).getNextStartedActivity()).setup().get();
            ListView list = history.findViewById(R.id.ProfileCarHistory_List);
            waitFor(() -> list.getAdapter().getCount() == 1);
            // The single history entry must read as a maintenance visit. It is matched against the
            // app's own string resource.
            assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(history.getString(R.string.ActivityServiceHistory_Item_TO)));

            // Delete asks for confirmation in a dialog. OK then removes the car on the server,
            // finishes its screen and empties the profile's list.
            shadowOf(again).clickMenuItem(R.id.ActivityProfileCar_Menu_Delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.DialogCarDelete_ButtonOk).performClick();
            waitFor(again::isFinishing);
            assertFalse(garage.cars().containsKey("v1"));
            waitFor(() -> cars.getChildCount() == 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void datesPickedStayWithinTheCarsBounds() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        AuthDesk desk = new AuthDesk(server);
        GarageDesk garage = new GarageDesk(server, desk, data);
        garage.cars().get("v1").addProperty("dateSold", "2019-06-15T00:00:00"); // its start of use
        try {
            signIn(desk, "+79001234567");
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            ViewGroup cars = profile.findViewById(R.id.ProfileActivity_Cars);
            waitFor(() -> cars.getChildCount() == 1);
            ActivityProfileCarBinding form = form(openFirstCar(profile, cars));
            waitFor(() -> form.selectModel.getSelectedItem() != null);

            // The start of use: a day in range, then one in the future, which comes back to this year.
            form.additionalFields.rowDateOperation.performClick();
            DatePicker operation = ShadowDialog.getLatestDialog().findViewById(R.id.DialogDatePicker_Picker);
            // DatePicker months count from zero, so 5 is June. 10 June 2020 lies after the start
            // of use on 15 June 2019.
            operation.updateDate(2020, 5, 10);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Next January is beyond the current date, so the picker comes back to the current
            // year.
            operation.updateDate(year + 1, 0, 10);
            assertEquals(year, operation.getYear());
            // Closed so that the dialog opened next is the latest one read below.
            ShadowDialog.getLatestDialog().dismiss();

            // The last visit to a dealer: a day of a month before the start of use comes to the start.
            form.additionalFields.rowDateInspection.performClick();
            DatePicker visit = ShadowDialog.getLatestDialog().findViewById(R.id.DialogDatePicker_Picker);
            // Month 2 is March, so 10 March 2019 falls before 15 June 2019 and is moved to the
            // start. The result reads 2019-5-15 because the month counts from zero.
            visit.updateDate(2019, 2, 10);
            assertEquals("2019-5-15", visit.getYear() + "-" + visit.getMonth() + "-" + visit.getDayOfMonth());
        } finally {
            server.stop();
        }
    }

    @Test
    public void addsPhotoToCar() throws Exception {
        DealerStart.resetStores();
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        AuthDesk desk = new AuthDesk(server);
        GarageDesk garage = new GarageDesk(server, desk, data);
        try {
            signIn(desk, "+79001234567");
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            ViewGroup cars = profile.findViewById(R.id.ProfileActivity_Cars);
            waitFor(() -> cars.getChildCount() == 1);
            cars.getChildAt(0).performClick();
            // The controller is kept, unlike in openFirstCar, so the screen can be recreated
            // below.
            ActivityController<ProfileCarActivity> opened = Robolectric.buildActivity(ProfileCarActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
            ActivityProfileCarBinding before = form(opened.get());
            waitFor(() -> before.selectModel.getSelectedItem() != null);

            // The camera takes the photo while the screen is turned.
            before.carPhotoCar.performClick();
            // The tap starts a chooser. Its result, given below, carries no data.
            Intent chooser = shadowOf(opened.get()).getNextStartedActivity();
            // The result goes to the recreated activity. So where the photo was to be written must
            // survive the recreation.
            Activity car = opened.recreate().get();
            ActivityProfileCarBinding form = form(car);
            // The newest file in the app's pictures folder is taken as the one prepared for the
            // camera.
            File taken = Collections.max(Arrays.asList(car.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()),
                    Comparator.comparing(File::lastModified));
            try (FileOutputStream out = new FileOutputStream(taken)) {
                // A small PNG is written into that file, as a camera would, before the result
                // arrives.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // RESULT_OK comes with a null intent, so the app can only find the photo through its
            // file.
            shadowOf(car).receiveResult(chooser, Activity.RESULT_OK, null);
            // The store marks the car changed once the photo is taken in, and the form then shows
            // it.
            waitFor(() -> UserVehiclesStore.getInstance().isUserVehicleChanged());
            waitFor(() -> shows(form.carPhotoCar));
            shadowOf(car).clickMenuItem(R.id.ActivityProfileCar_Menu_Accept);
            waitFor(() -> garage.cars().get("v1").has("image"));
            // The garage gave the uploaded photo the id image-1, which the car now refers to.
            assertEquals("image-1", garage.cars().get("v1").getAsJsonObject("image").get("id").getAsString());
            // The changed flag clears after the save; only then is the drawable checked again.
            waitFor(() -> !UserVehiclesStore.getInstance().isUserVehicleChanged());
            assertTrue(form.carPhotoCar.getMainDrawable() instanceof BitmapDrawable);
            // Reopened, the car shows its photo.
            car.onBackPressed();
            waitFor(car::isFinishing);
            Activity again = openFirstCar(profile, cars);
            ActivityProfileCarBinding reopened = form(again);
            waitFor(() -> shows(reopened.carPhotoCar));
        } finally {
            server.stop();
        }
    }

    /** Taps the profile's first car and opens the car's screen that the tap starts. */
    private static Activity openFirstCar(Activity profile, ViewGroup cars) {
        // The first child is used, so with several cars the top one opens.
        cars.getChildAt(0).performClick();
        return Robolectric.buildActivity(ProfileCarActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    /** The car's screen's form. */
    private static ActivityProfileCarBinding form(Activity car) {
        // bind attaches to the view the screen already shows, so the fields read and set are the
        // real ones.
        return DataBindingUtil.bind(((ViewGroup) car.findViewById(R.id.BaseActivity_Content)).getChildAt(0));
    }

    /** Whether the view shows a picture. */
    private static boolean shows(ImageViewWithOverlay photo) {
        // Only a BitmapDrawable counts as a shown picture; a missing or other drawable does not.
        return photo.getMainDrawable() instanceof BitmapDrawable;
    }

    /** Picks the spinner's entry that shows the text, once its adapter holds it. */
    static void select(Spinner spinner, String text) throws InterruptedException {
        // A one-element array lets the lambda record the found index; -1 means no match yet.
        int[] at = {-1};
        waitFor(() -> {
            // While the adapter is still null the loop runs zero times, and the wait polls again.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                // Each entry is rendered with getView and matched on its texts, so the item type
                // need not be known. When several entries match, the last one wins.
                if (texts(spinner.getAdapter().getView(i, null, spinner)).contains(text)) at[0] = i;
            }
            return at[0] >= 0;
        });
        spinner.setSelection(at[0]);
        // The selection is confirmed before the caller goes on, as later lists may depend on it.
        waitFor(() -> spinner.getSelectedItemPosition() == at[0]);
    }
}
