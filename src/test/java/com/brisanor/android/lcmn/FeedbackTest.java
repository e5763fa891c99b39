package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brisanor.android.cmn.utils.LoggerConfigurator;
import com.brisanor.android.lcmn.ui.LibraryFeedbackDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shelf's feedback form sends its title, address and message with the app's zipped logs to
 * the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Test
    public void feedbackReachesTheServerWithTheLogs() throws Exception {
        ContentServer server = new ContentServer(new File(FeedbackTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            // A device's id and its network's type name, which the form sends and which this
            // sandbox leaves empty.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            Files.write(new File(LoggerConfigurator.getLogPath(), "kiosk.log").toPath(), "Sync finished".getBytes("UTF-8"));

            shadowOf(shelf).clickMenuItem(R.id.action_feedback);
            shadowOf(Looper.getMainLooper()).idle();
            View form = null;
            for (Fragment fragment : shelf.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LibraryFeedbackDialog) {
                    form = fragment.getView();
                }
            }
            ((EditText) form.findViewById(R.id.title_edit_text)).setText("/");
            ((EditText) form.findViewById(R.id.email_edit_text)).setText("ann@example.com");
            ((EditText) form.findViewById(R.id.description_edit_text)).setText("Page 2 shows nothing — Seite 2 ist leer");
            ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
            form.findViewById(R.id.submit_button).performClick();
            for (int i = 0; i < 200 && server.received().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            Map<String, String> sent = server.received().get(0);
            assertEquals("Feedback", sent.get("action"));
            // A title that names a path on the device is still sent as text.
            assertEquals("/", sent.get("title"));
            assertEquals("ann@example.com", sent.get("sender"));
            // The server's stand-in reads a part's bytes as ISO-8859-1; the form sends its text in UTF-8.
            assertEquals("Page 2 shows nothing — Seite 2 ist leer", new String(sent.get("message").getBytes("ISO-8859-1"), "UTF-8"));
            assertEquals("WIFI", sent.get("network_status"));
            assertTrue(sent.get("log_file").startsWith("PK") && sent.get("log_file").contains("kiosk.log"));
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
