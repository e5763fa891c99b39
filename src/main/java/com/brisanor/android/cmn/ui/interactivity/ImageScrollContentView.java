/*
 * Shows a large image as a grid of ImageView tiles, decoding only the tiles that overlap the
 * visible rectangle through a shared BitmapRegionDecoder on AsyncTasks. applyFrame records the
 * image path and visible area and creates enough tiles. onLayout places the tiles in a row-major
 * grid, then runs one deferred visibility pass. updateVisibleRegion loads intersecting tiles and
 * unloads the rest, and clear releases everything. Each tile's tag holds a TileHolder with its
 * bounds and pending task, and the decoding and recycleRequested flags let clear put off recycling
 * the decoder until a running decode finishes.
 */
package com.brisanor.android.cmn.ui.interactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisanor.android.cmn.models.interactivity.ScrollSettings;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageScrollContentView extends FrameLayout {

    protected static String logTag = "ImageScrollContentView";
    private static final Logger logger = LoggerFactory.getLogger(ImageScrollContentView.class);

    /**
     * Side of a grid cell in pixels; ensureTileViews and onLayout both divide by it and round up.
     */
    protected static int tileSize = 1024;
    /**
     * clear removes trailing children until this many remain, then unloads the rest.
     */
    protected static int keepChildCount = 0;

    public ImageScrollContentView(Context context) {
        super(context);
        init(null, 0);
    }

    public ImageScrollContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    protected void init(AttributeSet attrs, int defStyle) {
    }

    /**
     * Passed as inSampleSize when a task decodes, so it affects tasks that start afterwards; a
     * value of 2 yields tiles of half the width and height.
     */
    public void setBitmapSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    protected String imagePath;
    protected BitmapRegionDecoder regionDecoder;
    /**
     * Held around decoder creation in decodeRegion and around recycling in clear.
     */
    protected Object decoderLock = new Object();
    protected Rect visibleRect;
    protected int sampleRate = 1;
    /**
     * Set by applyFrame so that the next onLayout, once tile bounds are known, refreshes which
     * tiles load.
     */
    protected boolean pendingLayout = false;
    /**
     * Stored as each tile's tag. bounds is the tile's layout rectangle and also its decode region;
     * decodeTask is non-null while a decode is pending.
     */
    private class TileHolder{
        public RegionDecodeTask decodeTask = null;
        public Rect bounds = new Rect();
    }

    /**
     * True only around the decodeRegion call inside a task; clear reads it to choose between
     * recycling now and deferring.
     */
    protected boolean decoding = false;
    protected boolean recycleRequested = false;

    public void applyFrame(ScrollSettings settings) {
        imagePath = settings.pageSettings.pageFrame.title;
        visibleRect = new Rect(0, 0, settings.getFrameVO().width, settings.getFrameVO().height);
        // A pending recycle is kept only while a decoder still exists. Otherwise it is dropped, so
        // the decoder created for the new image is not recycled after its first decode.
        recycleRequested = recycleRequested && regionDecoder != null;
        // The tile count uses the settings' background start and end values as width and height.
        ensureTileViews(settings.background.start, settings.background.end);
        pendingLayout = true;
    }

    public void clear(){
        imagePath = null;
        // Recycling waits while a decode is running. recycleRequested is also set when no decoder
        // exists, and applyFrame drops the flag in that case.
        if(regionDecoder != null && !decoding){
            synchronized (decoderLock){
                regionDecoder.recycle();
                regionDecoder = null;
            }
        }else{
            // The running decode task recycles the decoder when it finishes.
            logger.debug("Region is decoding while clear called, recycle will be called when done.");
            recycleRequested = true;
        }
        // Tiles beyond keepChildCount are unloaded and removed from the end; the tiles that remain
        // are unloaded but stay attached for reuse.
        while (getChildCount() > keepChildCount){
            View v = getChildAt(getChildCount() - 1);
            if(v != null && v instanceof ImageView){
                unloadTile((ImageView) v);
                removeView(v);
            }
        }
        for(int i = 0; i< getChildCount();i++){
            View v = getChildAt(i);
            if(v != null && v instanceof ImageView){
                unloadTile((ImageView) v);
            }
        }
        visibleRect = null;
    }

    /**
     * Rect.intersects needs a real overlap, so a tile that only touches the visible edge is
     * unloaded. Before the first layout, tile bounds are empty and every tile unloads.
     */
    public void updateVisibleRegion(Rect visibleRect) {
        this.visibleRect = visibleRect;
        for(int i = 0; i< getChildCount();i++){
            View v = getChildAt(i);
            if(v != null && v instanceof ImageView){
                ImageView iv = (ImageView)v;
                TileHolder th = getTileHolder(iv);
                if(Rect.intersects(visibleRect, th.bounds)){
                    loadTile(iv);
                } else {
                    unloadTile(iv);
                }
            }
        }
    }

    protected void ensureTileViews(int width, int height) {
        // Tiles are only added here, never removed. For 3000 by 2000 with tileSize 1024 the count
        // is 3 times 2, six tiles; if four children already exist, two are added.
        int ct = (int) Math.ceil(width / (double) tileSize) * (int) Math.ceil(height / (double) tileSize);
        ct -= getChildCount();
        if(ct > 0){
            for (int i = 0; i < ct; i++) {
                ImageView newImage = new ImageView(getContext());
                TileHolder tileHolder = new TileHolder();
                newImage.setTag(tileHolder);
                addView(newImage);
            }
        }
        // New tiles still have empty bounds at this point, so this pass unloads them; the
        // pendingLayout pass in onLayout later loads the visible ones.
        if (visibleRect != null) {
            updateVisibleRegion(visibleRect);
        }
    }

    protected void loadTile(ImageView tile) {
        if (tile == null)
            return;

        TileHolder tileHolder = getTileHolder(tile);
        // A task starts only when none is pending and the tile has no bitmap, so repeated calls
        // for a loaded tile do nothing. The tile becomes visible at once and fills in when
        // decoding completes.
        if (tileHolder != null && tileHolder.decodeTask == null) {
            Bitmap bitmap = getTileBitmap(tile);
            if (bitmap == null) {
                tileHolder.decodeTask = new RegionDecodeTask();
                tileHolder.decodeTask.execute(tile);
                tile.setVisibility(VISIBLE);
            }
        }
    }

    protected void unloadTile(ImageView tile) {
        if (tile == null)
            return;

        TileHolder tileHolder = getTileHolder(tile);
        if (tileHolder != null && tileHolder.decodeTask != null) {
            // cancel(false) does not interrupt a running decode; the task checks isCancelled
            // afterwards and recycles its result.
            tileHolder.decodeTask.cancel(false);
            tileHolder.decodeTask = null;
        }
        // The bitmap is only detached here, not recycled.
        tile.setImageBitmap(null);
        tile.setVisibility(INVISIBLE);
    }

    /**
     * Returns null for a null tile, a missing tag or a tag of another type.
     */
    protected TileHolder getTileHolder(ImageView tile) {
        TileHolder res = null;
        if (tile == null)
            return res;
        if (tile.getTag() == null)
            return res;
        if (!(tile.getTag() instanceof TileHolder))
            return res;

        res = (TileHolder) tile.getTag();
        return res;
    }

    /**
     * Returns the bitmap of the tile's BitmapDrawable, or null when the tile shows nothing.
     */
    protected Bitmap getTileBitmap(ImageView tile) {
        Bitmap res = null;
        if (tile.getDrawable() != null) {
            BitmapDrawable drawable = (BitmapDrawable) tile.getDrawable();
            if (drawable != null)
                return ((BitmapDrawable) tile.getDrawable()).getBitmap();
        }
        return res;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int w = r-l;
        int h = b - t;

        // Lay the tiles out row by row in a grid of tileSize squares.
        int scrollWidth = (int) Math.ceil((double) w / tileSize);
        int scrollHeight = (int) Math.ceil((double) h / tileSize);
        for(int i = 0; i < scrollHeight; i++) {
            // Each cell is widened by one pixel on both sides and clamped to the view, so
            // neighbouring tiles overlap slightly. With h = 2000, row 0 gets top 0 and bottom
            // 1025, and row 1 gets top 1023 and bottom 1999.
            int top = Math.max(0, Math.min(tileSize * i - 1, h));
            int bottom = Math.min(top + tileSize + 1, h - 1);
            for (int k = 0; k < scrollWidth; k++) {
                int left = Math.max(0, Math.min(tileSize * k - 1, w));
                int right = Math.min(left + tileSize + 1, w - 1);
                // The child index is row-major, i times the column count plus k, and the column
                // count comes from the current width, so the child order must match that grid.
                View child = getChildAt(i * scrollWidth + k);
                if(child == null){
                    logger.warn("Child does not exist for scroll view");
                } else if (child instanceof ImageView) {
                    layoutTile((ImageView) child, left, top, right, bottom);
                }
            }
        }

        // Runs once after applyFrame, and only with a non-empty visible rectangle, because the
        // bounds have now been set.
        if(pendingLayout && visibleRect != null && !visibleRect.isEmpty()) {
            pendingLayout = false;
            updateVisibleRegion(visibleRect);
        }

    }

    /**
     * The bounds stored here serve both the visibility test and the decode rectangle, so layout
     * coordinates are taken as image pixel coordinates.
     */
    protected void layoutTile(ImageView tile, int l, int t, int r, int b){
        tile.layout(l,t,r,b);
        TileHolder holder = (TileHolder)tile.getTag();
        holder.bounds.set(l,t,r,b);
    }

    /**
     * Creates a non-shareable decoder. On IOException it returns null and regionDecoder stays
     * null, so the next task tries again.
     */
    protected BitmapRegionDecoder createRegionDecoder(String path){
        try {
            return BitmapRegionDecoder.newInstance(path, false);
        } catch (IOException ex){
            logger.debug("Failed instantiate region decoder. " + ex.toString());
            return null;
        }
    }

    /**
     * Decodes one tile's region on a worker thread and sets the result on the tile on the UI
     * thread; a cancelled task releases the tile instead.
     */
    public class RegionDecodeTask extends AsyncTask<ImageView, Void, Bitmap> {

        private String taskLogTag = "BitmapRegionDecodeTask";

        private ImageView targetView;


        @Override
        protected Bitmap doInBackground(ImageView... targets) {
            return decodeRegion(targets);
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancellation. The default
         * super.onCancelled(bitmap) then calls onCancelled(), so releaseTile runs twice, and
         * repeating it changes nothing.
         */
        @Override
        protected void onCancelled(Bitmap bitmap) {
            finishCancelled(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showDecodedTile(bitmap);
        }

        @Override
        protected void onCancelled() {
            releaseTile();
            super.onCancelled();
        }

        protected void releaseTile() {
            // Clearing decodeTask lets loadTile start a fresh task for this tile later.
            if(targetView!=null) {
                targetView.setImageBitmap(null);
                TileHolder h = (TileHolder) targetView.getTag();
                h.decodeTask = null;
                logger.debug("Region decoder task resources released.");
            }
        }

        protected Bitmap decodeRegion(ImageView... targets){
            Bitmap res = null;
            // Only the first target is used; it is kept for the UI-thread callbacks.
            targetView = targets[0];
            // Checking before decoding skips the work for tiles that were unloaded while their
            // task was queued.
            if (isCancelled()) {
                logger.debug("Region decoder task canceled.");
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleRate;
            // The first task after a path is set creates the decoder.
            if (imagePath != null && regionDecoder == null){
                synchronized (decoderLock){
                    regionDecoder = createRegionDecoder(imagePath);
                }
            }
            try {
                if (targetView != null) {
                    TileHolder tileHolder = (TileHolder) targetView.getTag();
                    logger.debug("Start region decoding " + targetView);
                    // A missing, recycled or unset decoder leaves res null; any exception from
                    // decoding is logged and also yields null.
                    if (tileHolder != null && regionDecoder != null && !regionDecoder.isRecycled()) {
                        decoding = true;
                        // With bounds (1023, 0, 2048, 1025) and sampleRate 2, the bitmap is about
                        // 512 by 512 pixels.
                        res = regionDecoder.decodeRegion(tileHolder.bounds, options);
                        decoding = false;
                    }
                    logger.debug("End region decoding " + targetView + " Bitmap = " + res);
                }
            } catch (Exception ex) {
                logger.debug("Region decoder task failed. " + ex.toString());
            }
            // A cancel that arrived during decoding is caught here; the bitmap is recycled because
            // the cancelled path will not display it.
            if (isCancelled()) {
                if(res != null) {
                    res.recycle();
                    res = null;
                }
                logger.debug("Region decoder task canceled.");
            }
            // Carries out a recycle that clear put off while this decode was running.
            if(recycleRequested && regionDecoder != null){
                recycleRequested = false;
                regionDecoder.recycle();
                regionDecoder = null;
            }
            return res;
        }

        /**
         * A null bitmap leaves decodeTask set, so loadTile does not retry this tile until
         * unloadTile clears it. The fade-in plays only when the tile had no bitmap before.
         */
        protected void showDecodedTile(Bitmap bitmap){
            if (targetView != null && bitmap != null) {
                Bitmap oldBitmap = getTileBitmap(targetView);
                if (oldBitmap == null) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                    targetView.startAnimation(animation);
                }
                TileHolder tileHolder = (TileHolder) targetView.getTag();
                tileHolder.decodeTask = null;
                targetView.setImageBitmap(bitmap);
            }
        }

        protected void finishCancelled(Bitmap bitmap){
            releaseTile();
            super.onCancelled(bitmap);
        }
    }
}
