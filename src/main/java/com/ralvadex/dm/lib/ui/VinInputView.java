/*
 * Edit text for a vehicle identification number that upper-cases input, limits it to 17 characters
 * and rejects characters outside a fixed set. It also shows or hides the soft keyboard as the view
 * becomes visible or hidden.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.ralvadex.dm.lib.sys.UIUtils;

public class VinInputView extends AppCompatEditText {
    private static final String FILTER = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ";

    public VinInputView(Context context) {
        super(context);
        initializeView();
    }

    public VinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public VinInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        // Filters run in array order, so lowercase input is upper-cased before the character
        // check. The custom filter discards the whole inserted chunk if any character is missing
        // from FILTER, which leaves out I, O and Q.
        setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(17),
                (source, start, end, dest, dstart, dend) -> {
                    for (int i = start; i < end; i++) {
                        if (!FILTER.contains("" + source.charAt(i))) {
                            return "";
                        }
                    }
                    return null;
                }
        });
        setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            UIUtils.showKeyboardWithDelay(this);
        } else {
            UIUtils.hideKeyboardWithDelay(this);
        }
    }
}
