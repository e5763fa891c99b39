/*
 * Draws soft shadow gradients just outside a view's edges onto the given canvas, sized in
 * density-independent units. All drawables are static and shared, and every call resets their
 * bounds, gradient centres and radii before drawing, so each draw relies on the values set just
 * before it rather than on earlier calls. DIRECTION_COMMON gives a drop shadow along the bottom
 * and right edges, and DIRECTION_ALL surrounds all four sides; any other direction value draws
 * nothing.
 */
package com.ralvadex.dm.lib.sys;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class Shadow {
    public static final int DIRECTION_COMMON = 1;
    public static final int DIRECTION_BOTTOM = 2;
    public static final int DIRECTION_TOP = 3;
    public static final int DIRECTION_ALL = 4;

    /**
     * Every gradient fades from a translucent black to the fully transparent END_COLOR. The alpha
     * bytes 0x20, 0x10 and 0x08 make the dark, light and very light starts progressively fainter.
     */
    private static final int DARK_START_COLOR = Color.parseColor("#20000000");
    private static final int LIGHT_START_COLOR = Color.parseColor("#10000000");
    private static final int VERY_LIGHT_START_COLOR = Color.parseColor("#08000000");
    private static final int END_COLOR = Color.parseColor("#00000000");

    private static int[] colorsDark = new int[]{DARK_START_COLOR, END_COLOR};
    private static int[] colorsLight = new int[]{LIGHT_START_COLOR, END_COLOR};
    // bottom top
    private static int[] colorsVeryLight = new int[]{VERY_LIGHT_START_COLOR, END_COLOR};

    private static GradientDrawable linearBottomGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsDark);
    private static GradientDrawable linearRightLightGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsLight);
    private static GradientDrawable linearRightDarkGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsDark);
    private static GradientDrawable linearLeftGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsLight);
    private static GradientDrawable linearTopGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsVeryLight);

    /**
     * The radial gradients shade the corner squares between the edge strips; the gradient type is
     * switched to radial in the static block below, before any draw.
     */
    private static GradientDrawable radialGradientDark = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsDark);
    private static GradientDrawable radialGradientLight;

    static {
        radialGradientDark.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        radialGradientLight = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsLight);
        radialGradientLight.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    }

    /**
     * Defaults to DIRECTION_COMMON.
     */
    public static void onDraw(View view, Canvas canvas, float sharpSize) {
        onDraw(view, canvas, sharpSize, DIRECTION_COMMON);
    }

    public static void onDraw(View view, Canvas canvas, float sharpSize, int direction) {
        // A zero or negative size returns before any drawable is touched.
        if (sharpSize <= 0) return;
        int height = view.getHeight();
        int width = view.getWidth();
        // Converts dp to pixels and truncates, e.g. sharpSize 3 at density 2.625 gives 7.875, so
        // size is 7 px.
        int size = (int) (sharpSize * Resources.getSystem().getDisplayMetrics().density);

        // Any exception while drawing is printed and swallowed, so a failed shadow never breaks
        // the caller's draw pass.
        try {
            if (direction == DIRECTION_COMMON) {
                // Both strips are inset by size (the bottom strip from the left, the right strip
                // from the top), so the shadow sits offset down and to the right like a drop
                // shadow.
                Rect bottomBounds = new Rect(size, height, width, height + size);
                linearBottomGradient.setBounds(bottomBounds);
                linearBottomGradient.draw(canvas);

                Rect rightBounds = new Rect(width, size, width + size, height);
                linearRightDarkGradient.setBounds(rightBounds);
                linearRightDarkGradient.draw(canvas);

                // Setting the radius to size makes each corner fade to transparent exactly at the
                // strip width.
                radialGradientDark.setGradientRadius(size);

                radialGradientDark.setBounds(new Rect(0, height, size, height + size));
                // The centre is relative to the bounds, so (1,0) puts it at the square's
                // top-right, the point (size, height), where the inset bottom strip begins.
                radialGradientDark.setGradientCenter(1f, 0f);
                radialGradientDark.draw(canvas);

                radialGradientDark.setBounds(new Rect(width, height, width + size, height + size));
                radialGradientDark.setGradientCenter(0f, 0f);
                radialGradientDark.draw(canvas);

                radialGradientDark.setBounds(new Rect(width, 0, width + size, size));
                // (0,1) is the square's bottom-left, the point (width, size), where the inset
                // right strip begins.
                radialGradientDark.setGradientCenter(0f, 1f);
                radialGradientDark.draw(canvas);
            } else if (direction == DIRECTION_ALL) {
                // Here the strips run flush along the full edges. The left and top strips use
                // negative coordinates, and like the others they show only where the canvas is not
                // clipped to the view.
                Rect bottomBounds = new Rect(0, height, width, height + size);
                linearBottomGradient.setBounds(bottomBounds);
                linearBottomGradient.draw(canvas);

                Rect rightBounds = new Rect(width, 0, width + size, height);
                linearRightLightGradient.setBounds(rightBounds);
                linearRightLightGradient.draw(canvas);

                Rect leftBounds = new Rect(-size, 0, 0, height);
                linearLeftGradient.setBounds(leftBounds);
                linearLeftGradient.draw(canvas);

                Rect topBounds = new Rect(0, -size, width, 0);
                linearTopGradient.setBounds(topBounds);
                linearTopGradient.draw(canvas);

                // Both radial drawables get the same radius; the bottom corners use the dark one
                // and the top corners the light one, matching the weaker top and side strips.
                radialGradientDark.setGradientRadius(size);
                radialGradientLight.setGradientRadius(size);

                radialGradientDark.setBounds(new Rect(-size, height, 0, height + size));
                // The corner centres fall exactly on the view's corners: (1,0) gives (0, height),
                // (0,0) gives (width, height), (0,1) gives (width, 0) and (1,1) gives (0, 0).
                radialGradientDark.setGradientCenter(1f, 0f);
                radialGradientDark.draw(canvas);

                radialGradientDark.setBounds(new Rect(width, height, width + size, height + size));
                radialGradientDark.setGradientCenter(0f, 0f);
                radialGradientDark.draw(canvas);

                radialGradientLight.setBounds(new Rect(width, -size, width + size, 0));
                radialGradientLight.setGradientCenter(0f, 1f);
                radialGradientLight.draw(canvas);

                radialGradientLight.setBounds(new Rect(-size, -size, 0, 0));
                radialGradientLight.setGradientCenter(1f, 1f);
                radialGradientLight.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
