/*
 * Receives a bitmap that may be null; MapboxFragment passes its snapshot result straight here.
 */
package remoto.library.map.listeners;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface OnSnapshotReadyListener {

    void onSnapshotReady(@Nullable Bitmap bitmap);
}
