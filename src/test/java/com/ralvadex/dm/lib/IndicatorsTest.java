package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {

    @Test
    public void aTappedLightTellsWhatItMeans() {
        IndicatorsActivity activity = Robolectric.buildActivity(IndicatorsActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.ActivityIndicators_PanelIndicators);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getAdapter().getCount() > 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = DealerStart.texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("Check engine"));
    }
}
