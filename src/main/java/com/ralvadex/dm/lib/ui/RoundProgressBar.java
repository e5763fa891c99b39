/*
 * Draws a square view with a full background circle, a full-circle progress arc on top, and
 * centred title and subtitle text. Each constructor calls init, which reads colours, texts and
 * stroke width from the CircularProgressBar styled attributes and prepares the paints. onMeasure
 * sizes the view and fills mCircleBounds, which onDraw then uses, so drawing relies on a measure
 * pass having run first. Text sizes are recomputed on every draw by SetTextSize from half the
 * view's width and height. setTitle and onDraw are synchronized on the view, so a title change and
 * a draw do not interleave.
 */
package com.ralvadex.dm.lib.ui;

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

import com.ralvadex.dm.lib.R;

public class RoundProgressBar extends View {
    /**
     * The text size of this paint and the next one is overwritten on every onDraw, so a size set
     * from outside does not last.
     */
    public final Paint mTitlePaint = new Paint();
    public final Paint mSubtitlePaint = new Paint();
    /**
     * The stroke width used to paint the circle.
     */
    private static final int STROKE_WIDTH = 15;
    /**
     * The title drawn in the centre.
     */
    private String mTitle = "";
    /**
     * The subtitle drawn below the title.
     */
    private String mSubTitle = "";
    /**
     * The stroke width used to paint the circle.
     */
    private int mStrokeWidth = STROKE_WIDTH;
    /**
     * The rectangular dimensions of the circle drawn in onDraw().
     */
    private final RectF mCircleBounds = new RectF();
    private final Paint mProgressColorPaint = new Paint();
    private final Paint mBackgroundColorPaint = new Paint();
    /**
     * When true, onDraw adds a shadow layer in mShadowColor to the progress paint before drawing
     * the arc.
     */
    private boolean mHasShadow = true;
    private int mShadowColor = Color.BLACK;

    public RoundProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void init(AttributeSet attrs, int defStyle) {
        // Software layer type, so the shadow layers set on the paints below are rendered by the
        // software pipeline.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircularProgressBar, defStyle, 0);

        getResources();
        mHasShadow = a.getBoolean(R.styleable.CircularProgressBar_hasShadowCPB, true);

        String progressColor = a.getString(R.styleable.CircularProgressBar_progressColorCPB);
        // A missing colour attribute falls back to a colour resource; a present one goes through
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
        if (progressColor == null)
            mProgressColorPaint.setColor(ContextCompat.getColor(getContext(), R.color.circular_progress_default_progress));
        else mProgressColorPaint.setColor(Color.parseColor(progressColor));

        String backgroundColor = a.getString(R.styleable.CircularProgressBar_backgroundColorCPB);
        if (backgroundColor == null)
            mBackgroundColorPaint.setColor(ContextCompat.getColor(getContext(), R.color.circular_progress_default_background));
        else mBackgroundColorPaint.setColor(Color.parseColor(backgroundColor));

        mTitlePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        mSubtitlePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        String titleText = a.getString(R.styleable.CircularProgressBar_titleCPB);
        if (titleText != null) mTitle = titleText;

        String subtitleText = a.getString(R.styleable.CircularProgressBar_subtitleCPB);
        if (subtitleText != null) mSubTitle = subtitleText;

        // Read as a plain integer with 15 as the default; it sets the paints' stroke width but not
        // the circle inset in onMeasure, which uses STROKE_WIDTH.
        mStrokeWidth = a.getInt(R.styleable.CircularProgressBar_strokeWidthCPB, STROKE_WIDTH);

        // Recycled only after every attribute has been read, since the TypedArray cannot be used
        // afterwards.
        a.recycle();

        // Set up the progress paint
        mProgressColorPaint.setAntiAlias(true);
        mProgressColorPaint.setStyle(Paint.Style.FILL);
        mProgressColorPaint.setStrokeWidth(mStrokeWidth);

        // Set up the background paint
        mBackgroundColorPaint.setAntiAlias(true);
        mBackgroundColorPaint.setStyle(Paint.Style.FILL);
        mBackgroundColorPaint.setStrokeWidth(mStrokeWidth);

        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setAntiAlias(true);

        mTitlePaint.setTypeface(Typeface.create("roboto_thin", Typeface.NORMAL));
        mTitlePaint.setShadowLayer(0.1f, 0, 1, Color.GRAY);

        mSubtitlePaint.setTextSize(20);
        mSubtitlePaint.setStyle(Paint.Style.FILL);
        mSubtitlePaint.setAntiAlias(true);

        mSubtitlePaint.setTypeface(Typeface.create("roboto_thin", Typeface.BOLD));
    }

    /**
     * Finds a text size at which text spans desiredWidth, capped so the line height fits max_y,
     * using a fresh Paint with the default font. The size is scaled by desiredWidth over the
     * measured width, then measured and scaled a second time to correct the first pass. Example:
     * text 20 wide at size 12 with desiredWidth 100 gives 100 / 20 * 12 = 60; if that line is 70
     * high and max_y is 50, the size drops to (int)(60 * 50 / 70) = 42.
     */
    private float SetTextSize(String text, int desiredWidth, int max_y) {

        Paint mTextPaint = new Paint();
        float textWidth = mTextPaint.measureText(text);
        mTextPaint.setTextSize((int) (desiredWidth / textWidth * mTextPaint.getTextSize()));
        float set_text_size = (int) (desiredWidth / mTextPaint.measureText(text) * mTextPaint.getTextSize());
        mTextPaint.setTextSize(set_text_size);

        Paint.FontMetricsInt fmi = mTextPaint.getFontMetricsInt();
        // Full line height, from the negative ascent down to the descent.
        float height = fmi.descent - fmi.ascent;
        if (height > max_y) {
            set_text_size = (int) (set_text_size * (max_y / height));
            mTextPaint.setTextSize(set_text_size);
        }
        return set_text_size;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Both sizes come from fixed sample strings, not from mTitle or mSubTitle, so text of
        // another length can be wider or narrower than half the view.
        mTitlePaint.setTextSize(SetTextSize("100", getWidth() / 2, getHeight() / 2));
        mSubtitlePaint.setTextSize(SetTextSize("баллов", getWidth() / 2, getHeight() / 2));
        // Background circle first, so the progress arc paints over it.
        canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundColorPaint);
        if (mHasShadow) mProgressColorPaint.setShadowLayer(3, 0, 1, mShadowColor);
        // Starts at 270 degrees, the top of the circle, and sweeps the whole 360.
        canvas.drawArc(mCircleBounds, 270, 360, false, mProgressColorPaint);

        // Draw the progress text
        if (!TextUtils.isEmpty(mTitle)) {
            // Half the measured width minus half the text width, which centres the title
            // horizontally.
            int valuePosX = (int) (getMeasuredWidth() / 2 - mTitlePaint.measureText(mTitle) / 2);
            int valuePosY = getMeasuredHeight() / 2;

            // Ascent is negative, so the absolute value of the sum serves as the glyph height and
            // as the step to the subtitle line.
            float textHeight = Math.abs(mTitlePaint.descent() + mTitlePaint.ascent());
            // Without a subtitle the baseline moves down by half the text height so the title sits
            // in the vertical centre; with one, the baseline stays at the centre and the subtitle
            // goes one text height lower.
            if (TextUtils.isEmpty(mSubTitle)) {
                valuePosY += textHeight / 2;
            }

            canvas.drawText(mTitle, valuePosX, valuePosY, mTitlePaint);

            valuePosX = (int) (getMeasuredWidth() / 2 - mSubtitlePaint.measureText(mSubTitle) / 2);
            valuePosY += textHeight;

            canvas.drawText(mSubTitle, valuePosX, valuePosY, mSubtitlePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the height spec and height from the width spec; only their minimum
        // is used, so the view is always square.
        final int width = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(width, height);
        // The 30 adds a STROKE_WIDTH margin on each side. Example: specs resolving to 200 and 300
        // give min 200, a 230 by 230 view, and circle bounds from 15 to 215.
        setMeasuredDimension(min + 30, min + 30);

        mCircleBounds.set(STROKE_WIDTH, STROKE_WIDTH,
                min + STROKE_WIDTH, min + STROKE_WIDTH);
    }

    /**
     * Synchronized with onDraw; invalidate schedules the redraw. A null title counts as empty for
     * TextUtils.isEmpty in onDraw.
     */
    public synchronized void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    public String getTitle() {
        return mTitle;
    }
}
