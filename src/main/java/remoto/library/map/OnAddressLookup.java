/*
 * Single-method callback that receives an address string from a lookup.
 */
package remoto.library.map;

public interface OnAddressLookup {
    void onLookup(String address);
}
