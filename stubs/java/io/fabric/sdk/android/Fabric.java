/*
 * Stand-in for Fabric, the host of crash reporting kits, which is not served here: it keeps the
 * kits that it is given and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Kit[] kits = new Kit[0];

    /**
     * Only stores the kits in this stub; Fabric's with also starts each kit and returns the Fabric
     * instance.
     */
    public static void with(Context context, Kit... given) {
        kits = given;
    }
}
