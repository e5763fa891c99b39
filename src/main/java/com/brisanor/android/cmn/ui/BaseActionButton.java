/*
 * Styles a centred text button from a Style value. setStyle hides the button for HIDDEN; for any
 * other style it builds a rounded, stroked background and picks the text colour. init applies text
 * size, padding and the BLACK style, but these constructors don't call it, so a subclass such as
 * InfoScreenActionButton calls it itself.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brisanor.android.cmn.R;

/**
 * A rounded text button in one of a few styles. The owner sets tapCallback to act on a tap.
 */
public class BaseActionButton extends TextView {
    public enum Style {
        HIDDEN, BLACK, RED, ACCENT
    }

    public interface TapCallback {
        void onTapHandler();
    }

    public TapCallback tapCallback;

    /**
     * Kept so that isAccented can report the last style set.
     */
    private Style style;

    public BaseActionButton(Context context) {
        super(context);
    }

    public BaseActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setStyle(Style.BLACK);
    }

    public void setStyle(Style style) {
        this.style = style;
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the layout.
        if (style == Style.HIDDEN) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        int color = style == Style.RED ? Color.rgb(0xD3, 0x2F, 0x2F)
                : style == Style.ACCENT ? getResources().getColor(R.color.cpg_accent_color) : Color.BLACK;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.button_stroke_size), color);
        // ACCENT is filled with its colour and has white text; the other styles are outlined on
        // white, with text in the stroke colour.
        background.setColor(style == Style.ACCENT ? color : Color.WHITE);
        setBackgroundDrawable(background);
        setTextColor(style == Style.ACCENT ? Color.WHITE : color);
    }

    public boolean isAccented() {
        return style == Style.ACCENT;
    }

    /**
     * Puts the icon at the left of the text; 0 for the other sides means no drawable there.
     */
    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
