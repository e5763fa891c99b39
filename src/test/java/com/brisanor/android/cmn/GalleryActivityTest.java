/*
 * Runs GalleryActivity under Robolectric with a two-item gallery passed as a parcelable extra,
 * then checks the pager's page count, the title in the custom action bar, and the page counter
 * after moving to the second page.
 */
package com.brisanor.android.cmn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisanor.android.cmn.models.interactivity.GroupVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.ui.interactive.GalleryView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A gallery on a page opens full screen: its images page by page, with its title and a counter in
 * the action bar.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Test
    public void fullScreenGalleryPagesThroughItsImages() throws Exception {
        // Both items use the same test image from the test resources; only the item count matters
        // here.
        String image = new File(GalleryActivityTest.class.getResource("/kiosk-publication/page1.png").toURI()).getPath();
        GroupVO gallery = new GroupVO(1, 1, 0, "Harbour views", false, true);
        gallery.expanded = true;
        gallery.frame = new Frame(0, 0, 300, 200);
        gallery.items = new ArrayList<PageFrame>();
        gallery.items.add(new PageFrame(image, 30, 40, "Night", null));
        gallery.items.add(new PageFrame(image, 30, 40, "Day", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("GalleryParcelable", new GroupVO.GroupVOParcelable(gallery));

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Idling the main looper runs the work the activity posted, so the pager and the bar are
        // filled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The test relies on the gallery view being the first child of the content frame, with the
        // bar's title as child 0 and its counter as child 1.
        GalleryView view = (GalleryView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) activity.getSupportActionBar().getCustomView();
        assertEquals(2, view.getViewPager().getAdapter().getCount());
        assertEquals("Harbour views", ((TextView) bar.getChildAt(0)).getText().toString());

        view.getViewPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The counter shows the page number from one over the count, so index 1 of 2 reads "2/2".
        assertEquals("2/2", ((TextView) bar.getChildAt(1)).getText().toString());
    }
}
