/*
 * Replaces the catalogue's banner script with one link, serves that catalogue from a temporary
 * folder, and opens the shelf on a large screen. The test reads the banner's WebView through its
 * Robolectric shadow. It feeds the chrome client the console message that reports the page's
 * height, and calls the view client with the link, so it checks the banner's visibility and the
 * intent that the shelf starts.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.ConsoleMessage;

import com.brisanor.android.lcmn.banners.BannerView;

import java.io.File;
import java.nio.file.Files;

import kiosk.server.ContentServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * On a large screen the shelf shows the catalogue's banner script in its banner, which stays hidden
 * until its page reports a usable height; a link in it goes to the app that opens its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class BannerTest {
    /**
     * Holds the edited catalogue.json; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bannerShowsItsPageAndHandsOnItsLinks() throws Exception {
        File data = new File(BannerTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile();
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(data, "catalogue.json").toPath()), "UTF-8"));
        // A link in the app's coverpage scheme. The same string is checked as the data of the
        // started intent.
        String link = "coverpage://publications/purchase?id=harbourlight.2026.winter";
        // Only the app section's libraryBannerScript changes; the rest of the fixture's catalogue
        // is kept.
        catalogue.getJSONObject("app").put("libraryBannerScript", "<a href=\"" + link + "\">Winter issue</a>");
        Files.write(new File(folder.getRoot(), "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
        ContentServer server = new ContentServer(folder.getRoot());
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(server.start());
            BannerView banner = (BannerView) shelf.findViewById(R.id.library_banner_view);
            ShadowWebView web = shadowOf(banner);
            // The shadow records the last loadDataWithBaseURL call, so the script's text shows
            // that it was handed to the banner.
            assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Winter issue"));
            // Before any height is reported, the banner stays GONE.
            assertEquals(View.GONE, banner.getVisibility());

            // What the banner's page logs once laid out (the page's script doesn't run here).
            web.getWebChromeClient().onConsoleMessage(new ConsoleMessage("coverpage://banner_height/90", "", 1, ConsoleMessage.MessageLevel.LOG));
            assertEquals(View.VISIBLE, banner.getVisibility());

            // Calls the client as the WebView would for a link; the shelf is then expected to
            // start an activity whose data is the link.
            web.getWebViewClient().shouldOverrideUrlLoading(banner, link);
            assertEquals(link, shadowOf(shelf).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
