/*
 * The three styles that MapInterface.setMapType accepts.
 */
package remoto.library.map;

/**
 * Map display styles a map view can be switched to.
 */
public enum MapType {
    MAP_TYPE_NORMAL,
    MAP_TYPE_SATELLITE,
    MAP_TYPE_TERRAIN
}
