/*
 * Supplies a raw-typed map view builder and new marker options objects.
 */
package remoto.library.map;

public interface MapsController {

    MapViewBuilder getBuilder();

    MarkerOptionsInterface createMarkerOptions();
}
