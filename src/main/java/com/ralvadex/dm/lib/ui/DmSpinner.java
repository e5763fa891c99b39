/*
 * Compound view that pairs a title with a Spinner inflated from dm_spinner. The title text and
 * shadow elevation are read from the DmSpinner attributes, and callers set up the spinner through
 * getSpinner. After normal drawing, onDraw passes the elevation to Shadow.onDraw.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Shadow;

public class DmSpinner extends LinearLayout {
    private float elevation;
    private TextView title;
    private Spinner spinner;

    public DmSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dm_spinner, this, true);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DmSpinner, 0, 0);

        final String titleText = a.getString(R.styleable.DmSpinner_titleText);
        // The elevation is 0 when the attribute is absent.
        elevation = a.getDimension(R.styleable.DmSpinner_spinner_shadow, 0);
        a.recycle();

        title = (TextView) findViewById(R.id.DmSpinner_title);
        spinner = (Spinner) findViewById(R.id.DmSpinner_spinner);
        title.setText(titleText);
    }

    /**
     * Returns the inflated Spinner itself, so adapters and listeners are set on it directly.
     */
    public Spinner getSpinner() {
        return spinner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Shadow.onDraw(this, canvas, elevation);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
