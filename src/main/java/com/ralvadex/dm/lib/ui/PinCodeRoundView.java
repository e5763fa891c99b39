/*
 * Shows a row of PIN indicator dots, each an ImageView in an inflated container, drawn with a full
 * drawable for entered digits, an empty drawable for the rest, or an error drawable on demand. The
 * constructor loads the three drawables from styled attributes, using bundled defaults for any
 * that are missing, and inflates the layout. setPinLength then builds the dot views, refresh
 * repaints them from a count, and error paints them all and later either calls a callback or
 * repaints from the last count. The dot list and container are created only when attributes are
 * given outside edit mode.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvadex.dm.lib.R;

import java.util.ArrayList;
import java.util.List;

public class PinCodeRoundView extends RelativeLayout {

    /**
     * <p>Just view that shows entered and empty dots. Entered count depends on passed value in {@link #refresh(int)} function.<br>
     * Entered/Empty dots can be customized.</p>
     *
     * <p>Entered/Empty dots initialized with default drawables.<br>
     * If pass <tt>null</tt> to attribute --> <i>lp_empty_pin_dot</i>, then default drawable will be used</p>
     */

    private static final String TAG = "PinCodeRoundView";

    /**
     * These three fields hold Drawable objects, not resource ids, whatever the Id suffix says;
     * they are read each time dots are repainted.
     */
    private Drawable mFullDotDrawableId;
    private Drawable mEmptyDotDrawableId;
    private Drawable mErrorDotDrawableId;

    private Context mContext;

    private ViewGroup mRoundContainer;
    /**
     * Dot views in display order, rebuilt by setPinLength; refresh and error walk this list.
     */
    private List<ImageView> mRoundViews;

    /**
     * The last count passed to refresh, restored after an error when no callback is given.
     */
    private int mCurrentLength;

    public PinCodeRoundView(Context context) {
        this(context, null);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initializeView(attrs, defStyleAttr);
    }

    /**
     * Initializing the view
     */
    private void initializeView(AttributeSet attrs, int defStyleAttr) {
        // With a null AttributeSet or in edit mode nothing below runs, so mRoundContainer and
        // mRoundViews stay null.
        if (attrs != null && !isInEditMode()) {
            Resources.Theme theme = mContext.getTheme();
            // Reads the PinCodeView styleable, and defStyleAttr lets a theme attribute supply
            // default values.
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PinCodeView, defStyleAttr, 0);
            mEmptyDotDrawableId = a.getDrawable(R.styleable.PinCodeView_lp_empty_pin_dot);
            if (mEmptyDotDrawableId == null) {
                mEmptyDotDrawableId = ContextCompat.getDrawable(getContext(), R.drawable.pin_code_round_empty);
            }

            mFullDotDrawableId = a.getDrawable(R.styleable.PinCodeView_lp_full_pin_dot);
            if (mFullDotDrawableId == null) {
                mFullDotDrawableId = ContextCompat.getDrawable(getContext(), R.drawable.pin_code_round_full);
            }

            mErrorDotDrawableId = a.getDrawable(R.styleable.PinCodeView_lp_error_pin_dot);
            if (mErrorDotDrawableId == null) {
                mErrorDotDrawableId = ContextCompat.getDrawable(getContext(), R.drawable.pin_code_round_error);
            }

            // The TypedArray must be recycled after the last read, but the drawables already
            // fetched stay usable.
            a.recycle();

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with this as root attaches the layout to this view and returns this view,
            // so the lookup searches the attached layout.
            View view = inflater.inflate(R.layout.view_round_pin_code, this);
            mRoundContainer = (ViewGroup) view.findViewById(R.id.round_container);
            mRoundViews = new ArrayList<>();
        }
    }

    /**
     * Shows the first {@code currentLength} dots as full and the rest as empty
     *
     * @param currentLength - length of user's entered pin code
     */
    public void refresh(int currentLength) {
        // Stored before repainting so that error() without a callback can restore this count.
        mCurrentLength = currentLength;
        for (int i = 0; i < mRoundViews.size(); i++) {
            // Dot i is full when i < currentLength. With 4 dots and currentLength 2, dots 0 and 1
            // are full and 2 and 3 are empty; a count above the dot count fills every dot, and
            // zero or less fills none.
            if (i <= currentLength - 1) {
                mRoundViews.get(i).setImageDrawable(mFullDotDrawableId);
            } else
                mRoundViews.get(i).setImageDrawable(mEmptyDotDrawableId);
        }
    }

    public int getCurrentLength() {
        return mCurrentLength;
    }

    /**
     * Set Empty Drawable to IndicatorDot
     *
     * @param emptyDotDrawable Drawable
     */
    public void setEmptyDotDrawable(Drawable emptyDotDrawable) {
        // The new drawable is only stored, so existing dots keep their image until the next
        // refresh or error.
        this.mEmptyDotDrawableId = emptyDotDrawable;
    }

    /**
     * Set Full Drawable to IndicatorDot
     *
     * @param fullDotDrawable Drawable
     */
    public void setFullDotDrawable(Drawable fullDotDrawable) {
        this.mFullDotDrawableId = fullDotDrawable;
    }

    /**
     * Set Empty Drawable to IndicatorDot
     *
     * @param fullDotDrawableRes Drawable resource
     */
    public void setEmptyDotDrawable(@DrawableRes int fullDotDrawableRes) {
        this.mEmptyDotDrawableId = ContextCompat.getDrawable(getContext(), fullDotDrawableRes);
    }

    /**
     * Set Full Drawable to IndicatorDot
     *
     * @param fullDotDrawableRes Drawable resource
     */
    public void setFullDotDrawable(@DrawableRes int fullDotDrawableRes) {
        this.mFullDotDrawableId = ContextCompat.getDrawable(getContext(), fullDotDrawableRes);
    }

    /**
     * Rebuilds the row with exactly pinLength dots, reusing existing ImageViews by position and
     * inflating new ones only for extra positions, then shows all of them empty. Going from 4 to 6
     * reuses 4 views and inflates 2, while going to 3 keeps the first 3 and drops the fourth.
     */
    public void setPinLength(int pinLength) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reused views are detached first so they can be added again without already having a
        // parent.
        mRoundContainer.removeAllViews();
        List<ImageView> replaceViews = new ArrayList<>(pinLength);
        for (int i = 0; i < pinLength; i++) {
            ImageView imageView;

            if (i < mRoundViews.size()) {
                imageView = mRoundViews.get(i);
            } else {
                // attachToRoot false takes layout params from the container without adding the
                // view, which is added explicitly just below.
                imageView = (ImageView) inflater.inflate(R.layout.view_round, mRoundContainer, false);
            }

            mRoundContainer.addView(imageView);
            replaceViews.add(imageView);
        }

        mRoundViews.clear();
        mRoundViews.addAll(replaceViews);
        // Resets the count to zero so a new length never shows a stale fill.
        refresh(0);
    }

    public void error() {
        error(null);
    }

    public void error(PinCodeRoundView.OnErrorCallback onErrorCallback) {
        // The default delay is 2000 ms.
        error(2_000, onErrorCallback);
    }

    /**
     * Paints every dot with the error drawable at once, then after delay ms, on a Handler bound to
     * the calling thread's Looper, either hands control to the callback or repaints from
     * mCurrentLength. With a callback the dots stay in the error state until the callback repaints
     * them.
     */
    public void error(long delay, PinCodeRoundView.OnErrorCallback onErrorCallback) {
        for (int i = 0; i < mRoundViews.size(); i++) {
            mRoundViews.get(i).setImageDrawable(mErrorDotDrawableId);
        }
        new Handler().postDelayed(() -> {
            if (onErrorCallback != null) {
                onErrorCallback.onError();
            } else {
                refresh(mCurrentLength);
            }
        }, delay);
    }

    public interface OnErrorCallback {
        void onError();
    }
}
