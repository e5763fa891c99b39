/*
 * Stacks a rounded image that fills the frame under an overlay centring an indeterminate spinner,
 * and exposes both through the ImageComposer methods. The image setters and getMainDrawable
 * forward to the inner RoundedImageView, while setShowProgress toggles the overlay. The icon
 * methods do nothing in this class.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class RoundedImageViewWithProgress extends FrameLayout implements ImageComposer {
    /**
     * Context passed to the constructor, kept for building the child views in init.
     */
    protected Context context;
    protected RoundedImageView imMain;
    protected LinearLayout containerProgress;
    protected ProgressBar progress;

    protected ImageViewWithOverlay.MainImageChangeCallback callback = null;

    public RoundedImageViewWithProgress(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageViewWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor; the image is added before the progress container, so the
     * container is drawn above it.
     */
    protected void init(Context context) {
        this.context = context;

        ///////////////////////////
        // Init composition
        ///////////////////////////
        imMain = new RoundedImageView(this.context);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        imMain.setScaleType(ImageView.ScaleType.FIT_XY);
        imMain.setAdjustViewBounds(true); // set the ImageView bounds to match the Drawable's dimensions
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imMain, params);


        ///////////////////////////
        // Init progress layout
        ///////////////////////////
        containerProgress = new LinearLayout(this.context);
        containerProgress.setOrientation(LinearLayout.VERTICAL);
        containerProgress.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams contlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(containerProgress, contlp);

        progress = new ProgressBar(this.context);
        progress.setIndeterminate(true);
        // The overlay starts hidden until setShowProgress(true) is called.
        containerProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerProgress.addView(progress, p);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        imMain.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imMain.setImageBitmap(bm);
    }

    /**
     * Empty, so icon images passed to this composer are ignored; setShowIcon below is likewise
     * empty.
     */
    @Override
    public void setIconImage(Bitmap bm) {

    }

    public RoundedImageView getMainImageView() {
        return imMain;
    }

    @Override
    public void setShowProgress(boolean show) {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        if (show) containerProgress.setVisibility(View.VISIBLE);
        else containerProgress.setVisibility(View.GONE);
    }

    @Override
    public void setShowIcon(boolean show) {

    }

    @Override
    public Drawable getMainDrawable() {
        return imMain.getMainDrawable();
    }
}
