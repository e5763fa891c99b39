/*
 * Shows a price text over a pin-shaped background image, sizing the image to match the text. Every
 * constructor runs init, which inflates the layout into this frame, finds the image and text views
 * and computes the minimum width. The constructors that take an enabled flag then pick an enabled
 * or disabled pin drawable. During measurement the text is measured first, and its size sets the
 * image's exact size.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Utils;

public class AZSPriceBubble extends FrameLayout {

    private ImageView image;
    private TextView text;

    /**
     * Minimum bubble width in pixels: 55dp converted for the current density, so short prices
     * still get a full-width pin.
     */
    private int minWidthPx;

    public AZSPriceBubble(Context context) {
        super(context);
        init();
    }

    public AZSPriceBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AZSPriceBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AZSPriceBubble(Context context, boolean enabled) {
        this(context, null, enabled);
    }

    public AZSPriceBubble(Context context, AttributeSet attrs, boolean enabled) {
        // Chaining to the two-argument constructor runs init first, so image is already set when
        // the drawable is applied.
        this(context, attrs);
        image.setImageResource(enabled ? R.drawable.azs_pin_enabled : R.drawable.azs_pin_disabled);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.gas_bubble_compat, this, true);
        image = (ImageView) findViewById(R.id.gas_bubble_compat_back);
        text = (TextView) findViewById(R.id.gas_bubble_compat_text);
        initMinWidth();
    }

    private void initMinWidth() {
        minWidthPx = Utils.convertDipToPx(getContext(), 55);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        text.measure(widthMeasureSpec, heightMeasureSpec);

        // Width is raised to the minimum: text 40dp wide gives a 55dp bubble, while text 70dp wide
        // stays 70dp.
        int measuredWidth = Math.max(text.getMeasuredWidth(), minWidthPx);
        int measuredHeight = text.getMeasuredHeight();

        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        image.measure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(String text) {
        this.text.setText(text);
    }
}
