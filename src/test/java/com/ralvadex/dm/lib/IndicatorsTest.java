/*
 * Checks the indicator lights screens opened from home against a local dealer server. On the older
 * grid, a tapped light opens a dialog with its meaning. In the panel version switched on by
 * Settings.INDICATOR_PANEL, a colour filter and a text search narrow the grid together. The static
 * flag is set before the screen opens and cleared in finally with the server, so it does not carry
 * into other tests. icons counts the grid cells whose icon has loaded and been laid out.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvadex.dm.lib.domain.IndicatorItem;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {

    @Test
    public void aTappedLightTellsWhatItMeans() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        try {
            IndicatorsActivity activity = DealerStart.openFromHome(IndicatorsActivity.class, R.id.BaseActivity_TapIndicators);
            GridView grid = activity.findViewById(R.id.ActivityIndicators_PanelIndicators);
            // Idling the main looper lets the lights load into the grid before it is counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(grid.getAdapter().getCount() > 1);
            // The adapter builds the first cell, and the click passes it as the clicked view.
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String texts = DealerStart.texts(dialog.getWindow().getDecorView()).toString();
            assertTrue(texts, texts.contains("Check engine"));
        } finally {
            server.stop();
        }
    }

    /** The lights panel (Settings.INDICATOR_PANEL): a colour and a search narrow the lights; a tap shows one. */
    @Test
    public void thePanelNarrowsTheLightsByColourAndSearch() throws Exception {
        DealerStart.resetStores();
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        Settings.INDICATOR_PANEL = true;
        try {
            IndicatorsNewActivity activity = DealerStart.openFromHome(IndicatorsNewActivity.class, R.id.BaseActivity_TapIndicators);
            GridView grid = activity.findViewById(R.id.activity_indicators_new_grid);
            // Unfiltered, the grid shows all three lights.
            assertEquals(3, grid.getAdapter().getCount());
            // The grid shows each light's icon once it has loaded, while the user looks on.
            DealerStart.waitFor(() -> icons(grid) == 3);
            // The right toolbar control opens the colour panel; red shows while blue does not.
            activity.findViewById(R.id.toolbar_indicators_right_container).performClick();
            View red = activity.findViewById(R.id.activity_indicators_new_check_red);
            assertTrue(red.isShown() && !activity.findViewById(R.id.activity_indicators_new_check_blue).isShown());
            // The open panel leaves the screen its room: the colour buttons and the lights are laid out.
            DealerStart.waitFor(() -> !red.isLayoutRequested() && red.getHeight() > 0 && grid.getHeight() > 0);
            red.performClick();
            // Red leaves one of the three lights; gray below shows all three again.
            assertEquals(1, grid.getAdapter().getCount());
            View any = activity.findViewById(R.id.activity_indicators_new_check_gray);
            assertTrue(any.isShown());
            any.performClick();
            assertEquals(3, grid.getAdapter().getCount());

            // The left toolbar image opens the search field.
            activity.findViewById(R.id.toolbar_indicators_left_image).performClick();
            EditText search = activity.findViewById(R.id.toolbar_indicators_search_edit);
            assertTrue(search.isShown());
            // A colour chosen keeps to the text searched, in any case.
            search.setText("Oil");
            DealerStart.waitFor(() -> grid.getAdapter().getCount() == 1);
            red.performClick();
            // Red with the text Oil still gives one light, named oil. Gray keeps the search too,
            // so the count stays one.
            assertEquals(1, grid.getAdapter().getCount());
            assertEquals("oil", ((IndicatorItem) grid.getAdapter().getItem(0)).name);
            any.performClick();
            assertEquals(1, grid.getAdapter().getCount());
            search.setText("side");
            // The text side matches the light whose title is Side lights, even though its name is
            // lights.
            DealerStart.waitFor(() -> grid.getAdapter().getCount() == 1 && "lights".equals(((IndicatorItem) grid.getAdapter().getItem(0)).name));
            activity.findViewById(R.id.toolbar_indicators_left_image).performClick();
            // The search is closed again, and the table tab switches the cells to rows whose first
            // text is the title.
            View list = activity.findViewById(R.id.toolbar_indicators_table_tab);
            assertTrue(list.isShown());
            list.performClick();
            assertEquals("Side lights", DealerStart.texts(grid.getAdapter().getView(0, null, grid)).get(0));
            // Tapping the row opens the dialog with that light's meaning.
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            String texts = DealerStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
            assertTrue(texts, texts.contains("The side lights are on."));
        } finally {
            Settings.INDICATOR_PANEL = false;
            server.stop();
        }
    }

    /** The cells of the grid that show an icon. */
    private static int icons(GridView grid) {
        int icons = 0;
        // Only the cells the grid has laid out are its children, so cells scrolled out of view are
        // not counted.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = grid.getChildAt(i).findViewById(R.id.indicator_grid_item_image);
            // A cell counts once its icon has a drawable and a height above zero, meaning it is
            // loaded and laid out.
            if (icon.getDrawable() != null && icon.getHeight() > 0) {
                icons++;
            }
        }
        return icons;
    }
}
