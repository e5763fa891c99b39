/*
 * Immutable pair of ratios; for example (0.5, 1) is the middle of the image's bottom edge.
 */
package remoto.library.map;

/**
 * A point of a marker's image, as ratios of its width (u) and height (v).
 */
public class Anchor {

    private final float u;
    private final float v;

    public Anchor(float u, float v) {
        this.u = u;
        this.v = v;
    }

    public float getU() {
        return u;
    }

    public float getV() {
        return v;
    }
}
