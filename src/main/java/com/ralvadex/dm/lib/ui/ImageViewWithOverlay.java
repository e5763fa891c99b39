/*
 * Stacks four full-size children in a FrameLayout: the main image, a tinted overlay, a centred
 * icon container and a centred progress-spinner container. They are added in that order, so each
 * later child draws over the earlier ones. Setters switch the overlay, icon and progress on or
 * off. Every setMainImage variant sets the main image and then fires the optional change callback,
 * and bitmaps larger than 2000 px on either side are scaled down first. The ImageComposer methods
 * setImageBitmap and setImageDrawable route into setMainImage, so they also trigger the callback.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Utils;

public class ImageViewWithOverlay extends FrameLayout implements ImageComposer {

	protected ImageView imMain;
	protected ImageView imOverlay;
	protected ImageView imIcon;

	protected LinearLayout containerProgress;
	protected ProgressBar progress;

	protected LinearLayout containerIcon;

	protected Context context;

	/**
	 * Null by default; when set, it is invoked after each setMainImage call, whichever overload is
	 * used.
	 */
	protected MainImageChangeCallback callback = null;

	/**
	 * While true, setShowProgress is ignored, so the progress container keeps whatever visibility
	 * it had.
	 */
	protected boolean disableProgress = false;

	/**
	 * Because this is an inner, non-static class, a subclass instance can only be created with an
	 * enclosing ImageViewWithOverlay instance.
	 */
	public abstract class MainImageChangeCallback {

		abstract public void callback();

	}

	public ImageViewWithOverlay(Context context) {
		super(context);
		init(context);
	}

	public ImageViewWithOverlay(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public ImageViewWithOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor calls this. The order of the addView calls fixes the drawing order: main
	 * image at the bottom, progress on top.
	 */
	protected void init(Context context) {

		this.context = context;

		{
			imMain = new ImageView(context);
			imMain.setScaleType(ImageView.ScaleType.FIT_XY);
			imMain.setAdjustViewBounds(true);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(imMain, layoutParams);
		}

		{
			imOverlay = new ImageView(context);
			imOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
			imOverlay.setAdjustViewBounds(true);
			imOverlay.setBackgroundResource(R.color.image_overlay_black);
			// Hidden until setShowOverlay(true). Its background colour comes from a resource and
			// can be replaced with setOverlayColor.
			imOverlay.setVisibility(View.GONE);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(imOverlay, layoutParams);
		}

		{
			containerIcon = new LinearLayout(context);
			containerIcon.setOrientation(LinearLayout.VERTICAL);
			containerIcon.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(containerIcon, layoutParams);

			{
				imIcon = new ImageView(context);
				// The container is hidden, not the icon view itself, and setShowIcon toggles that
				// container.
				containerIcon.setVisibility(View.GONE);
				LinearLayout.LayoutParams lpFL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				containerIcon.addView(imIcon, lpFL);
			}
		}

		{
			containerProgress = new LinearLayout(context);
			containerProgress.setOrientation(LinearLayout.VERTICAL);
			containerProgress.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(containerProgress, layoutParams);

			{
				progress = new ProgressBar(context);
				progress.setIndeterminate(true);
				// As with the icon, visibility is controlled on the container that centres the
				// spinner.
				containerProgress.setVisibility(View.GONE);
				LinearLayout.LayoutParams lpFL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				containerProgress.addView(progress, lpFL);
			}
		}

	}

	public void enablePaddings(int paddingDP) {
		// Converts the dp value to pixels with Utils.convertDipToPx and applies the same padding
		// on all four sides.
		int padding = Utils.convertDipToPx(context, paddingDP);
		setPadding(padding, padding, padding, padding);
	}

	public void disablePaddings() {
		setPadding(0, 0, 0, 0);
	}

	public void setMainImageAdjustViewBounds(boolean adjustViewBounds){
		imMain.setAdjustViewBounds(adjustViewBounds);
	}

	public void setMainImageScaleType(ImageView.ScaleType scaleType){
		imMain.setScaleType(scaleType);
	}

	public void setMainImage(Bitmap bitmap) {

		Bitmap resized = bitmap;

		if (bitmap != null) {

			// Caps the longest side of a displayed bitmap at 2000 px.
			int sz = 2000;
			int currenSizeMax = Math.max(bitmap.getWidth(), bitmap.getHeight());

			if (bitmap.getWidth() > sz || bitmap.getHeight() > sz) {

				// Scales by the longest side so the aspect ratio is kept. For example, 4000x3000
				// gives scale 0.5 and becomes 2000x1500, while 2000x1000 is not scaled because
				// neither side exceeds 2000.
				float scale = (float) sz / (float) currenSizeMax;

				Matrix bMatrix = new Matrix();
				bMatrix.postScale(scale, scale);

				resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bMatrix, false);

			}

		}

		// A null bitmap is passed through unchanged, and the callback still fires.
		imMain.setImageBitmap(resized);
		if (callback != null) {
			callback.callback();
		}
	}

	public void setMainImage(int resourceId) {
		imMain.setImageResource(resourceId);
		if (callback != null) {
			callback.callback();
		}
	}

	public void setMainImage(Drawable drawable) {
		imMain.setImageDrawable(drawable);
		if (callback != null) {
			callback.callback();
		}
	}

	public Drawable getMainDrawable() {
		return imMain.getDrawable();
	}

	public ImageView getMainImageView() {
		return imMain;
	}

	public void setIconImage(Bitmap bitmap) {
		imIcon.setImageBitmap(bitmap);
	}

	public void setIconImage(int resourceId) {
		imIcon.setImageResource(resourceId);
	}

	public void setIconImageGravity(int gravity) {
		containerIcon.setGravity(gravity);
	}

	public void setOverlayColor(int color) {
		imOverlay.setBackgroundColor(color);
	}

	public void setShowOverlay(boolean show) {
		imOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setDisableProgress(boolean disable) {
		disableProgress = disable;
	}

	public void setShowProgress(boolean show) {
		// Disabling progress only blocks later changes; it does not hide a spinner that is already
		// showing.
		if (!disableProgress)
			containerProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setShowIcon(boolean show) {
		containerIcon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setMainImageChangeCallback(MainImageChangeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Routes the ImageComposer call through setMainImage, so the size cap and the callback apply.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setMainImage(bitmap);
	}

	/**
	 * Routes the ImageComposer call through setMainImage, so the change callback fires here as
	 * well.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		setMainImage(drawable);
	}

	public ImageView getIcon() {
		return imIcon;
	}

}
