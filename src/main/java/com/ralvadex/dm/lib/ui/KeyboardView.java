/*
 * A PIN-style keypad that inflates a layout with eleven KeyboardButtonView keys, digits 0 to 9
 * plus one special key, and registers itself as the click listener of each. onClick maps the
 * clicked view's id to the matching KeyboardButtonEnum and passes it to the listener set with
 * setKeyboardButtonClickedListener. Clicks are dropped when no listener is set or when clicking
 * has been turned off through the overridden setClickable. In the layout editor nothing is
 * inflated, so view stays null, and setSpecialButtonVisibility cannot be used there.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvadex.dm.lib.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private KeyboardButtonView.KeyboardButtonClickedListener mKeyboardButtonClickedListener;
    /**
     * Set to the result of inflate, which is this same object, since inflate with a root returns
     * that root.
     */
    private KeyboardView view;
    /**
     * A separate flag that only gates passing key presses on. Because setClickable does not call
     * super, the View's own clickable state is never changed by it.
     */
    private boolean isClickable = true;

    public KeyboardView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mContext = context;
        initializeView(attributeSet, defStyle);
    }

    public KeyboardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public boolean isClickable() {
        return isClickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Taking effect on the next onClick; keys keep their own click listeners either way.
        isClickable = clickable;
    }

    private void initializeView(AttributeSet attributeSet, int defStyle) {
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cast holds because inflating into this root returns this KeyboardView.
            view = (KeyboardView) inflater.inflate(R.layout.view_keyboard, this);

            initKeyboardButtons(view);
        }
    }

    /**
     * Each of the eleven ids must exist in the layout as a KeyboardButtonView. A missing id yields
     * null and setOnClickListener would then throw.
     */
    private void initKeyboardButtons(KeyboardView rootView) {
        List<KeyboardButtonView> items = new ArrayList<>();
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_0));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_1));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_2));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_3));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_4));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_5));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_6));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_7));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_8));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_9));
        items.add((KeyboardButtonView) rootView.findViewById(R.id.pin_code_button_special));

        for (KeyboardButtonView keyboardButtonView : items) {
            keyboardButtonView.setOnClickListener(this);
        }
    }

    /**
     * Looks the key up through view, which is only set outside edit mode.
     */
    public void setSpecialButtonVisibility(int visibility) {
        View button = view.findViewById(R.id.pin_code_button_special);
        button.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Returns early when no listener is set or clicking is off, so no key is reported.
        if(mKeyboardButtonClickedListener == null || !isClickable){
            return;
        }

        // Only the eleven known key ids are reported; a click from any other view passes nothing
        // on.
        int viewId = view.getId();
        if (viewId == R.id.pin_code_button_0) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_0);
        } else if (viewId == R.id.pin_code_button_1) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_1);
        } else if (viewId == R.id.pin_code_button_2) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_2);
        } else if (viewId == R.id.pin_code_button_3) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_3);
        } else if (viewId == R.id.pin_code_button_4) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_4);
        } else if (viewId == R.id.pin_code_button_5) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_5);
        } else if (viewId == R.id.pin_code_button_6) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_6);
        } else if (viewId == R.id.pin_code_button_7) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_7);
        } else if (viewId == R.id.pin_code_button_8) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_8);
        } else if (viewId == R.id.pin_code_button_9) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_9);
        } else if (viewId == R.id.pin_code_button_special) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonView.KeyboardButtonEnum.BUTTON_SPECIAL);
        }
    }

    /**
     * Replaces any earlier listener; null stops all key presses from being passed on.
     */
    public void setKeyboardButtonClickedListener(KeyboardButtonView.KeyboardButtonClickedListener listener) {
        mKeyboardButtonClickedListener = listener;
    }
}
