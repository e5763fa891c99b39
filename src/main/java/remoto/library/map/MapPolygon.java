/*
 * Describes a map polygon as an immutable-looking value: its points, an attached payload object,
 * an id and its stroke and fill styling. Instances are made only through the nested Builder. The
 * Builder accumulates points and style settings, then passes them to the private constructor.
 */
package remoto.library.map;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import remoto.library.api.model.LatLng;

public class MapPolygon<T> {

    /**
     * Defaults applied by the Builder: a one-unit blue outline.
     */
    private static final int STROKE_WIDTH = 1;
    private static final int STROKE_COLOR = Color.BLUE;

    /**
     * This is the Builder's own ArrayList, not a copy, so adding points to the same Builder after
     * build() also changes this polygon's points.
     */
    private List<LatLng> points;
    private final T object;
    private final int id;
    private float strokeWidth;
    private int strokeColor;
    /**
     * Unless fillColor() is called, this stays 0, which as an Android color int is fully
     * transparent.
     */
    private int fillColor;

    private MapPolygon(List<LatLng> points, T object, int id, float strokeWidth, int strokeColor, int fillColor) {
        this.points = points;
        this.object = object;
        this.id = id;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public T getObject() {
        return object;
    }

    public int getId() {
        return id;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public static class Builder<T> {

        private int id;
        private List<LatLng> points;
        private T object;
        private float strokeWidth;
        private int strokeColor;
        private int fillColor;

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

        public Builder<T> fillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public Builder<T> add(LatLng point) {
            points.add(point);
            return this;
        }

        /**
         * Appends every element in order; passing null throws NullPointerException from addAll.
         */
        public Builder<T> add(List<LatLng> list) {
            points.addAll(list);
            return this;
        }

        /**
         * Each build() call on one Builder hands out the same points list, so several polygons
         * built this way share it.
         */
        public MapPolygon<T> build() {
            return new MapPolygon<>(points, object, id, strokeWidth, strokeColor, fillColor);
        }
    }
}
