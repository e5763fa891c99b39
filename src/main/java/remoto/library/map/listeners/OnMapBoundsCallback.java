/*
 * Declares no methods, so it acts purely as a parameter type.
 */
package remoto.library.map.listeners;

public interface OnMapBoundsCallback {
}
