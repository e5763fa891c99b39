/*
 * Button that draws a shadow with Shadow.onDraw over its normal content and removes it while
 * pressed. length is the current shadow size, and persistLength keeps the value from the
 * shadow_length attribute so it can be restored after a press. setEnabled switches background and
 * text between the enabled and disabled resource colours.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Shadow;

public class ShadowButton extends Button {
    private float length;
    private float persistLength;
    /**
     * Without attributes both lengths stay 0.
     */
    public ShadowButton(Context context) {
        super(context);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout, 0, 0);
        length = a.getDimension(R.styleable.ShadowLayout_shadow_length, 0);
        persistLength = length;
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the button's own content.
        Shadow.onDraw(this, canvas, length, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // A press sets the shadow to 0; up, outside or cancel restores the stored length.
            // While disabled the shadow does not change on touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                length = 0;
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
                length = persistLength;
                invalidate();
            }
        }
        // The event still goes to Button, so clicks and pressed states work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setBackgroundColor(getResources().getColor(R.color.app_base_color));
            setTextColor(getResources().getColor(R.color.app_pure_white));
        } else {
            setBackgroundColor(getResources().getColor(R.color.light_button_color));
            setTextColor(getResources().getColor(R.color.text_secondary));
        }
    }
}
