/*
 * Scales by the screen density and rounds to the nearest pixel; e.g. 16 dp at density 2.75 is 44
 * px, and 100 px back is 36 dp.
 */
package remoto.library.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts sizes between dp, sp and pixels of the screen.
 */
public class UiUtils {

    public static int dip2px(float dip) {
        // Resources.getSystem uses the system's display metrics, so it needs no Context but
        // ignores the app's own configuration.
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
