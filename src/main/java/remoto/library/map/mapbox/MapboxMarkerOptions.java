/*
 * Wraps a Mapbox MarkerViewOptions behind the library's marker-options interface, converting
 * between the library's LatLng and Mapbox's in the position getter and setter. Setters write
 * straight into the wrapped options object, which MapboxFragment.addMarker takes from getOptions,
 * casts and hands to the map. Icons are built with Mapbox's IconFactory using the context returned
 * by RemotoLib.getInstanceContext.
 */
package remoto.library.map.mapbox;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;

import remoto.library.RemotoLib;
import remoto.library.api.model.LatLng;
import remoto.library.map.Anchor;
import remoto.library.map.MarkerOptionsInterface;

/**
 * Mapbox implementation of the marker options interface.
 */

public class MapboxMarkerOptions implements MarkerOptionsInterface {

    /**
     * Replaced wholesale by setObject; every setter mutates whichever instance is current.
     */
    private MarkerViewOptions options = new MarkerViewOptions();


    @Override
    public LatLng getPosition() {
        // The stored Mapbox coordinate is copied into a new library LatLng on each call.
        return getDefaultLatLng(options.getPosition());
    }

    @Override
    public void setPosition(LatLng position) {
        options.position(getLocalLatLng(position));
    }

    @Override
    public String getTitle() {
        return options.getTitle();
    }

    @Override
    public void setTitle(String title) {
        options.title(title);
    }

    @Override
    public String getSnippet() {
        return options.getSnippet();
    }

    @Override
    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    @Override
    public float getAlpha() {
        return options.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    @Override
    public float getRotation() {
        return options.getRotation();
    }

    @Override
    public void setRotation(float rotation) {
        options.rotation(rotation);
    }

    @Override
    public boolean isFlat() {
        return options.isFlat();
    }

    @Override
    public void setFlat(boolean flat) {
        options.flat(flat);
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public void setDraggable(boolean draggable) {

    }

    @Override
    public Bitmap getIcon() {
        return options.getIcon().getBitmap();
    }

    @Override
    public void setIcon(Bitmap icon) {
        // The bitmap is wrapped as a Mapbox Icon through the factory obtained with the
        // library-wide context.
        Icon bbIcon = IconFactory.getInstance(RemotoLib.getInstanceContext()).fromBitmap(icon);
        options.icon(bbIcon);
    }

    @Override
    public void setIcon(@DrawableRes int resId) {
        // Same as the bitmap overload, but the icon is loaded from a drawable resource.
        Icon bbIcon = IconFactory.getInstance(RemotoLib.getInstanceContext()).fromResource(resId);
        options.icon(bbIcon);
    }

    @Override
    public void setAnchor(Anchor anchor) {
        // U and V are fractions of the icon's width and height; for example (0.5, 1) places the
        // icon's bottom center on the position.
        options.anchor(anchor.getU(), anchor.getV());
    }

    @Override
    public float getAnchorU() {
        return options.getAnchorU();
    }

    @Override
    public float getAnchorV() {
        return options.getAnchorV();
    }

    @Override
    public void setInfoWindowAnchor(Anchor anchor) {
        // Uses the same U and V fractions, applied to where the info window attaches to the icon.
        options.infoWindowAnchor(anchor.getU(), anchor.getV());
    }

    @Override
    public float getInfoWindowAnchorU() {
        return options.getInfoWindowAnchorU();
    }

    @Override
    public float getInfoWindowAnchorV() {
        return options.getInfoWindowAnchorV();
    }

    @Override
    public Anchor getAnchor() {
        return null;
    }

    @Override
    public Anchor getInfoWindowAnchor() {
        return null;
    }

    @Override
    public Object getOptions() {
        // Returns the live options object; MapboxFragment.addMarker casts it to MarkerViewOptions.
        return options;
    }

    @Override
    public void setObject(Object options) {
        // Anything other than a MarkerViewOptions fails the cast; earlier settings are discarded
        // with the old object.
        this.options = (MarkerViewOptions) options;
    }


    private com.mapbox.mapboxsdk.geometry.LatLng getLocalLatLng(LatLng p) {
        return new com.mapbox.mapboxsdk.geometry.LatLng(p.getLatitude(), p.getLongitude());
    }

    private LatLng getDefaultLatLng(com.mapbox.mapboxsdk.geometry.LatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
