/*
 * Fluent builder contract: supply options of type Q, then build the view T.
 */
package remoto.library.map;

public interface MapViewBuilder<T extends MapInterface, Q> {

    MapViewBuilder<T, Q> withOptions(Q options);

    T build();
}
