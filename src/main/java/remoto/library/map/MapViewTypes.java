/*
 * Lists the map view kinds a caller can select: NATIVE or MAPBOX.
 */
package remoto.library.map;

public enum MapViewTypes {
    NATIVE,
    MAPBOX
}
