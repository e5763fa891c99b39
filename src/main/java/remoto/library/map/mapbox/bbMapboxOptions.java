/*
 * Holds MapboxMapOptions and packs them into a Bundle under the key "MapOptions" for
 * MapboxFragment.setArguments.
 */
package remoto.library.map.mapbox;

import android.os.Bundle;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;

public class bbMapboxOptions {
    private MapboxMapOptions mapOptions;

    public bbMapboxOptions(MapboxMapOptions mapOptions) {
        this.mapOptions = mapOptions;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("MapOptions", mapOptions);
        return bundle;
    }
}
