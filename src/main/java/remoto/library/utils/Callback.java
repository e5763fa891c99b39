/*
 * Single-method callback that passes an untyped data object to the implementer.
 */
package remoto.library.utils;

public interface Callback{
    void CallbackOperation(Object data);
}
