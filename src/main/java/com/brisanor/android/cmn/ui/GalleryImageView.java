/*
 * Shows one page image in a zoomable scroll view, loading it only while the page is marked
 * visible. Becoming visible runs showPage, which first decodes and resizes a "<title>.thumb" file
 * on the calling thread, then starts a BitmapDecodingTask whose full image replaces the thumbnail.
 * Becoming invisible runs clear, which recycles the bitmap, drops the image view, cancels decoding
 * and resets zoom. onLayout upscales a bitmap narrower than the view once per image. Taps go to
 * the default EventBus, and a pinch that shrinks below minimum scale posts a PinchOutEvent.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisanor.android.cmn.events.GalleryDoubleTapEvent;
import com.brisanor.android.cmn.events.GallerySingleTapEvent;
import com.brisanor.android.cmn.events.PinchOutEvent;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.pool.BitmapResizer;
import com.brisanor.android.cmn.utils.BitmapDecodingTask;
import com.brisanor.android.cmn.view.ScalableScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;

public class GalleryImageView extends ScalableScrollView implements PageStateListener {

    protected PageFrame page;
    protected ImageView imageView;
    protected BitmapDecodingTask decodingTask;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * True only during a pinch that began at minimum scale, until the accumulated scale moves more
     * than 0.05 from minScale.
     */
    protected boolean pinchActive = false;
    /**
     * Set by setScaleType and cleared when the next pinch begins; while it is set, onScale rejects
     * scale steps.
     */
    protected boolean scaleLocked = false;
    protected Frame pageSize;
    /**
     * Page bitmaps are loaded only while this is true; clear also resets it.
     */
    protected boolean visibleRect=false;
    protected boolean thumbShown=false;
    protected boolean fullShown=false;
    protected float savedScale;
    /**
     * Records whether onLayout already resized the current bitmap; it is reset whenever a full
     * image is set, so the check runs again.
     */
    protected boolean resized;

    public GalleryImageView(Context context) {
        super(context);
        setWillNotDraw(true);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void resetScale() {
        super.resetScale();
        maxScale= 3.0F;
    }

    @Override
    protected ScaleGestureDetector.OnScaleGestureListener createScaleListener() {
        return new PinchListener();
    }

    /**
     * A null type is ignored. The type is stored even without an image view, so ensureImageView
     * applies it later. Otherwise the view is refitted, any ongoing pinch stops scaling, and zoom
     * returns to the minimum.
     */
    public void setScaleType(ImageView.ScaleType scaleType){
        if (scaleType==null){
            return;
        }
        this.scaleType = scaleType;
        if (imageView==null){
            return;
        }
        int scale = scaleType==ImageView.ScaleType.FIT_CENTER?ViewGroup.LayoutParams.WRAP_CONTENT:ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.getLayoutParams().width = scale;
        imageView.getLayoutParams().height = scale;
        imageView.setScaleType(scaleType);
        scaleLocked = true;
        if (!isAtMinScale()){
            zoomTo(minScale);
        }
    }

    /**
     * Loading waits until the view is visible; if it is not, setIsVisibleRect(true) later calls
     * showPage with these values.
     */
    public void setPage(PageFrame page,Frame pageSize){
        this.page = page;
        this.pageSize = pageSize;
        if (visibleRect) {
            showPage();
        }
    }

    @Override
    public boolean setIsVisibleRect(boolean isVisibleRect) {
        // Returns true only when the visibility actually changed; repeated calls with the same
        // value do nothing.
        boolean result = visibleRect != isVisibleRect;
        if (result){
            visibleRect = isVisibleRect;
            if (visibleRect){
                showPage();
            } else {
                unloadPage();
            }
        }
        return result;
    }

    @Override
    public boolean setSettled(boolean isSettled) {
        return false;
    }

    protected void showPage(){
        if (page!=null){
            // The thumbnail is skipped once it is shown, and so is the full image; the full load
            // starts even when no thumbnail file exists.
            if (thumbExists(page.title)&&!thumbShown) {
                loadThumb(page.title+".thumb");
            }
            if (!fullShown) {
                loadFullImage(page.title);
            }
        }
    }

    protected void unloadPage(){
        clear();
    }

    protected void ensureImageView(){
        if (imageView!=null){
            return;
        }

        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);

        int scale = scaleType==ImageView.ScaleType.FIT_CENTER?ViewGroup.LayoutParams.WRAP_CONTENT:ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scale, scale, Gravity.CENTER);
        addView(imageView,lp);
        imageView.setScaleType(scaleType);
    }

    protected boolean thumbExists(String title){
        String path  = title+".thumb";
        File file = new File(path);
        return file.exists();
    }

    @Override
    public void clear() {
        if(imageView!=null){
            recycleImage(imageView);
            removeView(imageView);
            imageView = null;
            thumbShown = false;
            fullShown = false;
        }
        // Decoding is cancelled even when no image view exists, so a pending result cannot
        // repopulate a hidden page.
        cancelDecoding();
        visibleRect = false;
        resetZoom();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (imageView!=null) {
            Log.d("gallery","Image measured dimens: "+imageView.getMeasuredWidth()+" x "+imageView.getMeasuredHeight());
        }
        // The bitmap is resized once per image only when it is narrower than this view.
        if (imageView!=null&&!resized&&(imageView.getDrawable()!=null)) {
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap image = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                if (image!=null&&(image.getWidth()<getMeasuredWidth())){
                    Bitmap resized = null;
                    try {
                        resized = BitmapResizer.getInstance().resize(image, getMeasuredWidth(), getMeasuredHeight(), 300);
                    } catch (OutOfMemoryError e) {
                        Log.d(getClass().getSimpleName(),"While resizing image throw OutOfMemory!");
                    }
                    if (resized!=null) {
                        imageView.setImageBitmap(resized);
                        this.resized = true;
                    }
                    // The original is recycled only when the resized copy replaced it.
                    if (resized != null) image.recycle();
                }
            }
        }
    }

    /**
     * Recycles the shown bitmap before detaching it, so the image view must not be null and its
     * bitmap must not be used elsewhere.
     */
    protected void recycleImage(ImageView imageView){
        Drawable drawable = imageView!=null?imageView.getDrawable():null;
        if((drawable!=null)&&(drawable instanceof BitmapDrawable)){
            Bitmap bitmap = ((BitmapDrawable)drawable)!=null?((BitmapDrawable)drawable).getBitmap():null;
            if(bitmap!=null) {
                bitmap.recycle();
            }
        }
        imageView.setImageBitmap(null);
        System.gc();
    }

    protected void loadFullImage(final String path){
        // Only one decode runs at a time: an existing uncancelled task, even a finished one,
        // blocks new loads until cancelDecoding clears it.
        if ((decodingTask!=null)&&!decodingTask.isCancelled()){
            return;
        }
        Point displaySize = getDisplaySize();
        decodingTask = new BitmapDecodingTask(new BitmapDecodingTask.BitmapDecodingListener() {
            @Override public void onComplete(Bitmap bitmap) {
                // A result that arrives after cancelDecoding or clear is dropped.
                if ((decodingTask==null)||decodingTask.isCancelled()){
                    return;
                }
                if (imageView==null){
                    ensureImageView();
                }
                // The thumbnail bitmap is recycled before the full image replaces it.
                recycleImage(imageView);
                imageView.setImageBitmap(bitmap);
                thumbShown = false;
                fullShown = true;
                // Clearing resized and requesting layout lets onLayout upscale the new bitmap if
                // it is narrower than the view.
                resized = false;
                requestLayout();
            }

            @Override
            public void onError(Exception e) {

            }
        }, displaySize);
        decodingTask.execute(path);
    }

    protected Point getDisplaySize(){
        // pageSize must be set through setPage before any full load, since its width and height
        // give the decode target size.
        return new Point(pageSize.width, pageSize.height);
    }

    /**
     * Runs on the calling thread. An OutOfMemoryError in decoding or resizing is logged and leaves
     * the current image unchanged. A non-null decoded original is recycled in every case, and only
     * the resized copy is shown.
     */
    protected void loadThumb(String path){
        Bitmap thumb = null;
        File file = new File(path);
        if (file.exists()) {
            try {
                thumb = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                Log.d(getClass().getSimpleName(),"While loading thumb throw OutOfMemory!");
            }
        }
        Bitmap resized = null;
        if (thumb!=null) {
            try {
                resized = BitmapResizer.getInstance().resize(thumb,getMeasuredWidth(),getMeasuredHeight(),300);
            } catch (OutOfMemoryError e) {
                Log.d(getClass().getSimpleName(),"While loading thumb throw OutOfMemory!");
            }
        }
        if (resized!=null) {
            if (imageView==null){
                ensureImageView();
            }
            imageView.setImageBitmap(resized);
            thumbShown = true;
        }
        if (thumb!=null){
            thumb.recycle();
        }
    }

    protected void cancelDecoding(){
        if (decodingTask!=null){
            // Nulling the field makes the cancelled task's onComplete return early and lets
            // loadFullImage start a new task.
            decodingTask.cancel(true);
            decodingTask = null;
        }
    }

    @Override
    protected boolean onDoubleTap(MotionEvent event) {
        EventBus.getDefault().post(new GalleryDoubleTapEvent(event, this));
        return true;
    }

    @Override
    protected boolean onSingleTap(MotionEvent e) {
        EventBus.getDefault().post(new GallerySingleTapEvent(e, this));
        return true;
    }

    public class PinchListener extends ScalableScrollView.ScaleListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            setScaling(true);
            scaleLocked = false;
            // Pinch tracking starts only when the gesture begins at minimum scale, seeding
            // savedScale with the current scale.
            if (isAtMinScale()) {
                savedScale = currentScale;
                pinchActive = true;
            }
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (scaleLocked){
                return false;
            }
            if (pinchActive) {
                // Example with minScale 1: factor 0.9 gives savedScale 0.9 and delta -0.1, which
                // posts PinchOutEvent once. Factor 1.1 gives delta 0.1 and ends tracking without
                // an event. Within ±0.05, tracking continues.
                savedScale*= detector.getScaleFactor();
                float delta = savedScale-minScale;
                if (delta<-0.05f){
                    pinchActive = false;
                    EventBus.getDefault().post(new PinchOutEvent(GalleryImageView.this));
                } else if (delta>0.05f){
                    pinchActive = false;
                }
            }
            return super.onScale(detector);
        }
    }
}
