/*
 * Builder that keeps optional bbMapboxOptions and creates a MapboxFragment from them, falling back
 * to default MapboxMapOptions when none were given.
 */
package remoto.library.map.mapbox;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;

import remoto.library.map.MapViewBuilder;

public class MapboxViewBuilder implements MapViewBuilder<MapboxFragment, bbMapboxOptions> {
    private bbMapboxOptions options;

    @Override
    public MapViewBuilder<MapboxFragment, bbMapboxOptions> withOptions(bbMapboxOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public MapboxFragment build() {
        if (options == null) {
            // Stores the default, so later builds reuse the same options object.
            options = new bbMapboxOptions(new MapboxMapOptions());
        }
        return MapboxFragment.newInstance(options);
    }
}
