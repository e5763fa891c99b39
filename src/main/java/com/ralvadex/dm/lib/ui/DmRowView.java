/*
 * Compound row with a title and either a selection placeholder or a content text. setText shows
 * the content and hides the placeholder, and clearSelection empties and hides the content and
 * shows the placeholder again. The title text and the shadow elevation come from the DmSpinner
 * attributes, and the shadow is drawn through Shadow.onDraw after normal drawing.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Shadow;

public class DmRowView extends LinearLayout {
    private float elevation;
    private float persistElevation;
    private TextView title;
    private TextView content;
    private View selectView;

    public DmRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dm_row_view, this, true);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DmSpinner, 0, 0);

        final String titleText = a.getString(R.styleable.DmSpinner_titleText);
        elevation = a.getDimension(R.styleable.DmSpinner_spinner_shadow, 0);
        persistElevation = elevation;
        // The attribute values are read out first, because a TypedArray must not be used after it
        // is recycled.
        a.recycle();

        title = (TextView) findViewById(R.id.DmRowView_title);
        content = (TextView) findViewById(R.id.DmRowView_content);
        selectView = findViewById(R.id.DmRowView_selectView);
        title.setText(titleText);
        // The row starts empty, with the placeholder showing and the content hidden.
        selectView.setVisibility(View.VISIBLE);
        content.setVisibility(GONE);
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    public void setTitle(int id) {
        title.setText(id);
    }

    public TextView getContentView() {
        return content;
    }

    /**
     * With null text the gravity stays as it was, but the content still becomes visible and is
     * emptied.
     */
    public void setText(String text) {
        content.setVisibility(VISIBLE);
        if (text != null) {
            setGravityByTextSize(text.length());
        }
        selectView.setVisibility(GONE);
        getContentView().setText(text);
    }

    public void setText(Spanned text) {
        content.setVisibility(VISIBLE);
        if (text != null) {
            setGravityByTextSize(text.length());
        }
        selectView.setVisibility(GONE);
        getContentView().setText(text);
    }

    public View getSelectView() {
        return selectView;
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

    /**
     * The listener goes to both children and not to the row itself, so a tap reaches it through
     * whichever of the two is visible.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        content.setOnClickListener(l);
        selectView.setOnClickListener(l);
    }

    public void clearSelection() {
        content.setText("");
        content.setVisibility(GONE);
        selectView.setVisibility(VISIBLE);
    }

    // Long text is left-aligned with the title centered above it; short text sits to the right
    public void setGravityByTextSize(int size) {
        // For example, 81 characters gives left-aligned content, while exactly 80 stays
        // right-aligned.
        if (size > 80) {
            content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            content.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            title.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
