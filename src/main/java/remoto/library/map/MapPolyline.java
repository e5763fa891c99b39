/*
 * Describes a map polyline with its points, an attached payload object, an id and its stroke
 * styling. Instances are made only through the nested Builder, which collects the points and
 * passes them with the style settings to the private constructor.
 */
package remoto.library.map;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import remoto.library.api.model.LatLng;

public class MapPolyline<T> {

    /**
     * Defaults applied by the Builder: a one-unit blue line.
     */
    private static final int STROKE_WIDTH = 1;
    private static final int STROKE_COLOR = Color.BLUE;

    /**
     * This is the Builder's list itself, so later adds through the same Builder change this
     * polyline too.
     */
    private List<LatLng> points;
    private T object;
    private int id;
    private float strokeWidth;
    private int strokeColor;

    private MapPolyline(List<LatLng> points, T object, int id, float strokeWidth, int strokeColor) {
        this.points = points;
        this.object = object;
        this.id = id;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    public int getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public T getObject() {
        return object;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public static class Builder<T> {

        private int id;
        private List<LatLng> points;
        private T object;
        private float strokeWidth;
        private int strokeColor;

        public Builder() {
            // The id stays -1 unless id() is called.
            id = -1;
            points = new ArrayList<>();
            strokeWidth = STROKE_WIDTH;
            strokeColor = STROKE_COLOR;
        }

        public Builder<T> object(T object) {
            this.object = object;
            return this;
        }

        public Builder<T> id(int id) {
            this.id = id;
            return this;
        }

        public Builder<T> strokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder<T> strokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder<T> add(LatLng point) {
            points.add(point);
            return this;
        }

        public Builder<T> add(List<LatLng> list) {
            points.addAll(list);
            return this;
        }

        /**
         * Every polyline built from one Builder shares that Builder's points list.
         */
        public MapPolyline<T> build() {
            return new MapPolyline<>(points, object, id, strokeWidth, strokeColor);
        }
    }
}
