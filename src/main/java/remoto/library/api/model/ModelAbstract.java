/*
 * Base model type whose item type is -1 and which reports itself as not final unless a subclass
 * overrides these methods.
 */
package remoto.library.api.model;

public abstract class ModelAbstract {
    public static final int TYPE = -1;

    public int getItemType() {
        return TYPE;
    }

    public boolean isFinal() {
        return false;
    }
}
