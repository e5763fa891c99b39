/*
 * Adds an infoXML screen to the store catalogue and sets whitelabeled to false in its app section,
 * writes the catalogue to a temporary folder, and starts the shelf through BuyIssueTest's helper.
 * The test opens the info item from the menu and finds the dialog's view among the fragments. It
 * checks the device id line and a heading, then taps the phone button and checks the tel URI of
 * the started intent.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brisanor.android.lcmn.ui.LibraryInfoScreenDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shelf's info item opens the info screen that the catalogue's infoXML describes: the device's
 * id, headings and a phone button, which dials its number.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopShelf() throws Exception {
        // startShelf keeps the server in BuyIssueTest's static field, so that class's cleanup
        // stops it, clears the billing helpers and clears the library singleton.
        new BuyIssueTest().stopShelf();
    }

    @Test
    public void infoItemShowsTheConfiguredScreen() throws Exception {
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(BuyIssueTest.storeData(), "catalogue.json").toPath()), "UTF-8"));
        // The screen holds a heading, a rule and a phone element whose number attribute becomes
        // the dialled number.
        catalogue.getJSONObject("app").put("whitelabeled", false).put("infoXML", "<info><h1>Harbour Light</h1><hr/><phone number=\"+4930100\">Call the desk</phone></info>");
        Files.write(new File(folder.getRoot(), "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
        // startShelf sets ANDROID_ID to device-1, which the Device ID line below shows.
        AbstractLibraryActivity shelf = BuyIssueTest.startShelf(folder.getRoot());

        shadowOf(shelf).clickMenuItem(R.id.action_info);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = null;
        // The last LibraryInfoScreenDialog found supplies the view; with none, screen stays null
        // and collecting the texts fails.
        for (Fragment fragment : shelf.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LibraryInfoScreenDialog) {
                screen = fragment.getView();
            }
        }
        List<String> texts = KioskStart.texts(screen, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Device ID: device-1"));
        assertTrue(texts.toString(), texts.contains("Harbour Light"));

        // find returns null when no view reads Call the desk, so the click then throws.
        BuyIssueTest.find(screen, "Call the desk").performClick();
        Intent call = shadowOf(shelf).getNextStartedActivity();
        assertEquals("tel", call.getData().getScheme());
        // For a tel URI, the scheme-specific part is the number, +4930100 here.
        assertEquals("+4930100", call.getData().getSchemeSpecificPart());
    }

}
