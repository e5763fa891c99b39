/*
 * Supplies the Mapbox map view builder and Mapbox marker options used across this package.
 */
package remoto.library.map;

import remoto.library.map.mapbox.MapboxMarkerOptions;
import remoto.library.map.mapbox.MapboxViewBuilder;

class Controller {
    static MapViewBuilder getBuilder(boolean playSevices){
        return new MapboxViewBuilder();
    }

    static MarkerOptionsInterface getMarkerOptionBuilder() {
        return new MapboxMarkerOptions();
    }
}
