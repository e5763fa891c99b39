/*
 * Opens the shelf against a local content server that serves the shared test catalogue. It clicks
 * the cover in the third list item and polls the fragment manager for a preview fragment whose
 * pager has an adapter. It then checks that the pager holds one page and that some visible text
 * under the pager's root view reads The harbour. The stores are reset before the shelf opens and
 * after the test.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.brisanor.android.lcmn.ui.PreviewDialogFragment;

import java.io.File;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on the cover of an issue that is not downloaded opens its preview, whose pages come from
 * the preview ZIP that the content server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPublicationTest {
    @Test
    public void coverOpensThePreviewPages() throws Exception {
        ContentServer server = new ContentServer(new File(PreviewPublicationTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);

            // getView builds a new item view for position 2 instead of taking the one on screen;
            // only its cover's click listener matters here.
            list.getAdapter().getView(2, null, list).findViewById(R.id.cover_image).performClick();
            ViewPager pages = null;
            long end = System.currentTimeMillis() + 15000;
            // Keeps the last pager found in any preview fragment, and ends once that pager has an
            // adapter or after 15 seconds.
            while ((pages == null || pages.getAdapter() == null) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                for (android.support.v4.app.Fragment fragment : shelf.getSupportFragmentManager().getFragments()) {
                    View view = fragment instanceof PreviewDialogFragment ? fragment.getView() : null;
                    pages = view == null ? pages : (ViewPager) view.findViewById(R.id.previews_pager);
                }
            }

            assertEquals(1, pages.getAdapter().getCount());
            // Texts are gathered from the pager's root view, so any visible text in the preview's
            // window counts, not only the page's own.
            assertTrue(KioskStart.texts(pages.getRootView(), new java.util.ArrayList<String>()).contains("The harbour"));
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
