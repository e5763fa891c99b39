/*
 * Draws a ProgressBar as a ring: a full background circle plus a clockwise arc from the top, with
 * a sweep of progress over max and an optional centred title and subtitle. init reads colours,
 * texts, shadow and stroke settings from XML attributes into four Paints. onMeasure makes the view
 * square and sets the ring bounds, and onDraw uses both. The setters and animateProgressTo change
 * state and call invalidate to trigger a redraw, and the setters and onDraw are synchronized on
 * the view.
 */
package com.ralvadex.dm.lib.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.ralvadex.dm.lib.R;

import remoto.library.utils.Log;
import remoto.library.utils.UiUtils;

public class CircularProgressBar extends ProgressBar {

    /**
     * Default stroke width in pixels, used when the strokeWidthCPB attribute is missing.
     */
    private static final int STROKE_WIDTH = 15;

    private String mTitle = "";
    private String mSubTitle = "";
    private int mStrokeWidth = STROKE_WIDTH;
    private final RectF mCircleBounds = new RectF();
    private final Paint mProgressColorPaint = new Paint();
    private final Paint mBackgroundColorPaint = new Paint();
    public final Paint mTitlePaint = new Paint();
    public final Paint mSubtitlePaint = new Paint();

    /**
     * When set, onDraw gives the progress arc a shadow layer in mShadowColor.
     */
    private boolean mHasShadow = true;
    /**
     * When set, onDraw recolours the arc from the current progress using getColor, overriding the
     * configured progress colour.
     */
    private boolean mDependFromProgress = true;
    private int mShadowColor = Color.WHITE;

    public CircularProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void init(AttributeSet attrs, int defStyle) {

        // In the layout editor no attributes are read, so the paints keep their default settings.
        if (isInEditMode()) {
            return;
        }

        mStrokeWidth =  UiUtils.dip2px(8);

        // A software layer lets the shadow layer on the arc paint be drawn, because
        // hardware-accelerated canvases do not support shadow layers on shapes on older platform
        // levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircularProgressBar, defStyle, 0);

        getResources();
        mHasShadow = a.getBoolean(R.styleable.CircularProgressBar_hasShadowCPB, true );
        mDependFromProgress = a.getBoolean(R.styleable.CircularProgressBar_strokeColorFromProgress, true );


        // Colour attributes are read as strings. A missing one falls back to a colour resource,
        // while a present one must be accepted by Color.parseColor (for example #RRGGBB or
        // #AARRGGBB), which throws IllegalArgumentException otherwise.
        String progressColor = a.getString(R.styleable.CircularProgressBar_progressColorCPB);
        if(progressColor == null)
            mProgressColorPaint.setColor(ContextCompat.getColor(getContext(), R.color.circular_progress_default_progress));
        else
            mProgressColorPaint.setColor(Color.parseColor(progressColor));

        String backgroundColor = a.getString(R.styleable.CircularProgressBar_backgroundColorCPB);
        if(backgroundColor == null)
            mBackgroundColorPaint.setColor(ContextCompat.getColor(getContext(), R.color.circular_progress_default_background));
        else
            mBackgroundColorPaint.setColor(Color.parseColor(backgroundColor));

        String titleColor = a.getString(R.styleable.CircularProgressBar_titleColorCPB);
        if(titleColor == null)
            mTitlePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        else
            mTitlePaint.setColor(Color.parseColor(titleColor));

        String subtitleColor = a.getString(R.styleable.CircularProgressBar_subtitleColorCPB);
        if(subtitleColor == null)
            mSubtitlePaint.setColor(ContextCompat.getColor(getContext(), R.color.circular_progress_default_subtitle));
        else
            mSubtitlePaint.setColor(Color.parseColor(subtitleColor));

        String title = a.getString(R.styleable.CircularProgressBar_titleCPB);
        if(title != null ) mTitle = title;

        String subTitle = a.getString(R.styleable.CircularProgressBar_subtitleCPB);
        if(subTitle != null ) mSubTitle = subTitle;

        // This attribute value, which defaults to STROKE_WIDTH (15), replaces the 8dp width
        // computed above before either ring paint uses it.
        mStrokeWidth = a.getInt(R.styleable.CircularProgressBar_strokeWidthCPB, STROKE_WIDTH);

        a.recycle();

        // Set up the paint for the progress bar
        mProgressColorPaint.setAntiAlias(true);
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mStrokeWidth);

        // Set up the paint for the background ring
        mBackgroundColorPaint.setAntiAlias(true);
        mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
        mBackgroundColorPaint.setStrokeWidth(mStrokeWidth);

        // Set up the paint for the label text
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTypeface(Typeface.create("roboto_thin", Typeface.NORMAL));
        mTitlePaint.setShadowLayer(0.1f, 0.0f, 1.0f, Color.GRAY);
        mTitlePaint.setTextSize(UiUtils.dip2px(20));

        // Set up the paint for the label text
        mSubtitlePaint.setStyle(Paint.Style.FILL);
        mSubtitlePaint.setAntiAlias(true);
        mSubtitlePaint.setTypeface(Typeface.create("roboto_thin", Typeface.NORMAL));
        mSubtitlePaint.setTextSize(UiUtils.dip2px(10));
    }

    private float SetTextSize(String text, int desiredWidth, int desiredHeight)
    {
        //Get the bounds of the text, using our testTextSize.
        Paint paint = new Paint();
        float width = paint.measureText(text);
        paint.setTextSize( (int) ((desiredWidth / width) * paint.getTextSize()) );
        float testTextSize = (int) ((desiredWidth / paint.measureText(text)) * paint.getTextSize());
        paint.setTextSize(testTextSize);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float height = fontMetricsInt.descent - fontMetricsInt.ascent;

        // Calculate the desired size as a proportion of our testTextSize.
        if ( height > desiredHeight ) {
            testTextSize = (int) (testTextSize * (desiredHeight / height));
            paint.setTextSize(testTextSize);
        }

        return testTextSize;
    }

    /**
     * Maps progress to a colour band: 0-29 grey, 30-49 orange, 50-69 yellow and 70-100 green. Any
     * value outside 0-100 keeps the orange default, so 65 gives yellow and 120 gives orange.
     */
    private int getColor( int value ) {

        int idIndicateColor = R.color.bar_orange;


        if ( value >= 30 && value < 50 )
            idIndicateColor = R.color.bar_orange;
        else if (value >= 50 && value < 70)
            idIndicateColor = R.color.bar_yellow;
        else if (value >= 70 && value <= 100)
            idIndicateColor = R.color.bar_green;
        else if (value >= 0 && value < 30 )
            idIndicateColor = R.color.bar_grey;



        return ContextCompat.getColor(getContext(), idIndicateColor);
    }

    @Override
    protected synchronized  void onDraw(Canvas canvas) {

        // Recolouring on each draw makes the arc colour follow progress changes without any extra
        // state.
        if ( mDependFromProgress ) {
            int color = getColor(getProgress());
            mProgressColorPaint.setColor(color);
        }

        //Draw the background color
        canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundColorPaint);

        //Draw the progress, begin from top (270degrees)
        int progress = getProgress();
        // Sweep in degrees: progress 25 of max 100 gives 0.25 * 360 = 90, a quarter ring. A max of
        // 0 draws no arc instead of dividing by zero.
        float xx = getMax() > 0 ? (float) progress / (float) getMax() * 360 : 0;

        if (mHasShadow)
            mProgressColorPaint.setShadowLayer(3.0f, 0.0f, 1.0f, mShadowColor);

        // Angle 270 is the top of the circle in Canvas coordinates, and a positive sweep runs
        // clockwise from there.
        canvas.drawArc(mCircleBounds, 270, xx, false, mProgressColorPaint);


        // The subtitle is drawn only inside this branch, so an empty title hides it too.
        if (!TextUtils.isEmpty(mTitle)) {

            // Center text
            int xPos = (int) (getMeasuredWidth() / 2 - mTitlePaint.measureText(mTitle) / 2);
            int yPos = (getMeasuredHeight() / 2);

            //Get offset for center placing
            float offs = Math.abs(mTitlePaint.descent() + mTitlePaint.ascent());

            // With no subtitle, moving the baseline down by half that height centres the title
            // vertically. Otherwise the title sits on the centre line and the subtitle is drawn
            // one offset below it.
            if (TextUtils.isEmpty(mSubTitle))
                yPos += offs / 2;

            canvas.drawText(mTitle, xPos, yPos, this.mTitlePaint);

            // Center text
            xPos = (int) (getMeasuredWidth() / 2 - mSubtitlePaint.measureText(mSubTitle.toUpperCase()) / 2);

            canvas.drawText(mSubTitle.toUpperCase(), xPos, (int) (yPos + offs), this.mSubtitlePaint);
        }
        // The superclass drawing runs last, on top of the ring and text.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taking the smaller of the two sizes keeps the ring circular, and 30 extra pixels leave
        // room for the stroke. For example, width 200 and height 300 give a 230 by 230 view with
        // bounds from 15 to 215.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        int min = Math.min(width, height);
        setMeasuredDimension(min + 30, min + 30);

        //Set the circle size to match the smallest dimension, offset by padding for the stroke
        mCircleBounds.set( 30 / 2f,  30 / 2f, min + 30 / 2f, min + 30 / 2f);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // invalidate makes onDraw rebuild the arc and its progress colour for the new value.
        super.setProgress(progress);
        invalidate();
    }

    /**
     * Callback for animateProgressTo: start and finish come from the animator, and progress fires
     * for each new integer value that is applied.
     */
    public interface ProgressAnimationListener {
        public void onAnimationStart();
        public void onAnimationFinish();
        public void onAnimationProgress(int progress);
    }

    /**
     * Animates from start to end linearly over 1500 ms, applying each step through setProgress so
     * the ring redraws. Start is applied first unless it is 0. End is applied again when the
     * animation ends, so the final value is exact even if the last frame was truncated below it.
     */
    public void animateProgressTo(final int start, final int end, final ProgressAnimationListener listener) {

        if(start != 0)
            setProgress(start);

        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "animateProgress", start, end);
        anim.setDuration(1500);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setProgress(end);

                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // The float value is truncated to an int and applied only when it differs from the
                // current progress, so frames at the same integer cause no extra setProgress, log
                // line or listener call.
                int value = ((Float) valueAnimator.getAnimatedValue()).intValue();
                if (value != getProgress()) {

                    Log.d(value + "");
                    setProgress(value);
                    if (listener != null) {
                        listener.onAnimationProgress(value);
                    }
                }
            }
        });
        anim.start();
    }

    public synchronized void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    public synchronized void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        invalidate();
    }


    public synchronized void setSubTitleColor(int color) {
        mSubtitlePaint.setColor(color);
        invalidate();
    }

    public synchronized void setTitleColor(int color) {
        mTitlePaint.setColor(color);
        invalidate();
    }

    /**
     * Size is given in dp and converted to pixels before use.
     */
    public synchronized void setTitleSize(int size) {
        mTitlePaint.setTextSize( UiUtils.dip2px(size) );
        invalidate();
    }

    public synchronized void setHasShadow(boolean hasShadow) {
        mHasShadow = hasShadow;
        invalidate();
    }

    /**
     * Colour of the arc shadow. It takes effect on the next draw only if mHasShadow is set.
     */
    public synchronized void setShadow(int color) {
        mShadowColor = color;
        invalidate();
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean getHasShadow() {
        return mHasShadow;
    }
}
