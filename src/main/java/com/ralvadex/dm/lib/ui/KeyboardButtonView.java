/*
 * A single keypad key that inflates a shared layout into itself and sets its label and optional
 * icon from XML attributes. The icon is drawn from a vector resource into a bitmap, scaled to the
 * configured size, and tinted on API 21 and above. The enum gives each key its digit value, with
 * -1 for the special key. Its listener interface is the type KeyboardView uses to report key
 * presses. onInterceptTouchEvent passes each touch to the button's own onTouchEvent while still
 * letting the child views receive it.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.BitmapUtils;

public class KeyboardButtonView extends RelativeLayout {

    private Context mContext;

    public enum KeyboardButtonEnum {
        BUTTON_0(0),
        BUTTON_1(1),
        BUTTON_2(2),
        BUTTON_3(3),
        BUTTON_4(4),
        BUTTON_5(5),
        BUTTON_6(6),
        BUTTON_7(7),
        BUTTON_8(8),
        BUTTON_9(9),
        /**
         * -1 marks the non-digit key, so callers must not treat its value as a digit.
         */
        BUTTON_SPECIAL(-1);

        private int mButtonValue;

        KeyboardButtonEnum(int buttonValue) {
            this.mButtonValue = buttonValue;
        }

        public int getButtonValue() {
            return mButtonValue;
        }
    }

    public KeyboardButtonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KeyboardButtonView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mContext = context;
        initializeView(attributeSet, defStyle);
    }

    private void initializeView(AttributeSet attributeSet, int defStyle) {
        // Without attributes, or in the layout editor, nothing is inflated and the button stays
        // empty.
        if (attributeSet != null && !isInEditMode()) {
            TypedArray attrArray = mContext.getTheme().obtainStyledAttributes(attributeSet, R.styleable.KeyboardButtonView, defStyle, 0);
            final String buttonText = attrArray.getString(R.styleable.KeyboardButtonView_lp_keyboard_button_text);
            // -1 is the sentinel for "no image" and "no tint"; each is applied only when its
            // resource id was given.
            final int imageId = attrArray.getResourceId(R.styleable.KeyboardButtonView_lp_keyboard_button_image, -1);
            final int imageColorId = attrArray.getResourceId(R.styleable.KeyboardButtonView_lp_keyboard_button_image_tint, -1);
            // The fallback of 48 is in raw pixels, not dp, because getDimensionPixelSize returns
            // the default unchanged.
            final int imageWidth = attrArray.getDimensionPixelSize(R.styleable.KeyboardButtonView_lp_keyboard_button_image_width, 48);
            final int imageHeight = attrArray.getDimensionPixelSize(R.styleable.KeyboardButtonView_lp_keyboard_button_image_height, 48);
            attrArray.recycle();

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as root attaches the layout and returns the root itself, which
            // is why the cast to RelativeLayout holds.
            RelativeLayout keyboardButtonRootView = (RelativeLayout) inflater.inflate(R.layout.view_keyboard_button, this);

            if (buttonText != null) {
                TextView keyboardButtonTextView = (TextView) keyboardButtonRootView.findViewById(R.id.keyboard_button_textview);

                if (keyboardButtonTextView != null) {
                    keyboardButtonTextView.setText(buttonText);
                }
            }

            if (imageId != -1) {
                Bitmap bitmap = BitmapUtils.getBitmapFromVectorDrawable(getContext(), imageId);
                // Scaling with filtering off resizes the icon to exactly imageWidth x imageHeight.
                bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
                BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);

                ImageView keyboardButtonImageview = (ImageView) keyboardButtonRootView.findViewById(R.id.keyboard_button_imageview);

                if (keyboardButtonImageview != null) {
                    keyboardButtonImageview.setImageDrawable(ob);

                    // setImageTintList exists only from API 21, so on older versions the tint
                    // attribute is ignored.
                    if (imageColorId != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        keyboardButtonImageview.setImageTintList(ContextCompat.getColorStateList(getContext(), imageColorId));
                    }

                    // The image view is made visible only after an image has been set on it.
                    keyboardButtonImageview.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Stores the listener in mKeyboardButtonClickedListener, replacing any earlier one; passing
     * null clears it.
     */
    public void setOnRippleAnimationEndListener(KeyboardButtonClickedListener listener) {
        mKeyboardButtonClickedListener = listener;
    }

    private KeyboardButtonClickedListener mKeyboardButtonClickedListener;

    public interface KeyboardButtonClickedListener {
        public void onKeyboardClick(KeyboardButtonEnum buttonClicked);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Calling onTouchEvent here lets the button react to touches that land on its child views.
        // Returning false means the children still receive the events.
        onTouchEvent(event);
        return false;
    }

}
