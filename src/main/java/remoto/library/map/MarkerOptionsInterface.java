package remoto.library.map;

import android.graphics.Bitmap;

import remoto.library.api.model.LatLng;

/**
 * Provider-neutral marker settings; implementations adapt them to each map library's marker
 * options.
 */
@SuppressWarnings("SameReturnValue")
public interface MarkerOptionsInterface {

    /**
     * Returns the position of the marker.
     */
    LatLng getPosition();

    /**
     * Sets the position of the marker.
     */
    void setPosition(LatLng position);

    /**
     * Sets the icon from a bitmap.
     */
    void setIcon(Bitmap icon);

    /**
     * Returns the icon.
     */
    Bitmap getIcon();

    /**
     * Sets the icon from a resource id.
     */
    void setIcon(int resId);

    /**
     * Sets the point in the icon image that is anchored to the marker's position.
     */
    void setAnchor(Anchor anchor);

    /**
     * Returns the anchor point in image space.
     */
    Anchor getAnchor();

    /**
     * Returns the u-coordinate of the anchor, as a ratio of the image width.
     */
    float getAnchorU();

    /**
     * Returns the v-coordinate of the anchor, as a ratio of the image height.
     */
    float getAnchorV();

    /**
     * Sets whether this marker should be draggable or not.
     */
    void setDraggable(boolean draggable);

    /**
     * Returns whether this marker is draggable. To set this value, use {@link #setDraggable(boolean)}.
     *
     * @return whether this marker is draggable
     */
    boolean isDraggable();

    /**
     * Sets whether the marker is visible.
     *
     * @param visible whether the marker should be visible
     */
    void setVisible(boolean visible);

    /**
     * Returns whether this marker is visible.
     *
     * @return whether this marker is visible
     */
    boolean isVisible();

    /**
     * Sets the flat mode for this marker.
     */
    void setFlat(boolean flat);

    /**
     * Sets the object associated with this marker.
     */
    void setObject(Object obj);

    /**
     * Returns the options object.
     */
    Object getOptions();

    /**
     * Sets the alpha (opacity) of the marker.
     */
    void setAlpha(float alpha);

    /**
     * Gets the alpha (opacity) of the marker.
     */
    float getAlpha();

    /**
     * Sets the rotation of the marker in degrees.
     */
    void setRotation(float rotation);

    /**
     * Returns the rotation of the marker.
     */
    float getRotation();

    /**
     * Returns whether the marker is flat.
     */
    boolean isFlat();

    /**
     * Sets the snippet of the marker.
     */
    void setSnippet(String snippet);

    /**
     * Returns the snippet of the marker.
     */
    String getSnippet();

    /**
     * Sets the title of the marker.
     */
    void setTitle(String title);

    /**
     * Returns the title of the marker.
     */
    String getTitle();

    /**
     * Sets the info window anchor.
     */
    void setInfoWindowAnchor(Anchor anchor);

    /**
     * Returns the info window anchor.
     */
    Anchor getInfoWindowAnchor();

    /**
     * Returns the u-coordinate of the info window anchor, as a ratio of the image width.
     */
    float getInfoWindowAnchorU();

    /**
     * Returns the v-coordinate of the info window anchor, as a ratio of the image height.
     */
    float getInfoWindowAnchorV();
}
