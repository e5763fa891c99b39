/*
 * Displays one image at a time from a list of image files and steps through them by dragging along
 * the axis named in the data's label or, for selectable data, by tilting the device. bind() starts
 * the sensors, creates the scale detector and image view and jumps to the data's start index.
 * Every later frame change goes through moveToIndex(), which clamps or wraps the index and decodes
 * that file. Touches feed the gesture detector for taps, the scale detector for pinches and the
 * drag stepping, while zoomType, set by onZoomStart/onZoomEnd, decides what taps and pinches do.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisanor.android.cmn.events.PageSingleTapEvent;
import com.brisanor.android.cmn.models.interactivity.ContainerVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.ui.ZoomManager;
import com.brisanor.android.cmn.utils.ResourcesUtil;
import com.brisanor.android.cmn.utils.WindowAppearanceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * Shows one image of a numbered image sequence at a time.
 * The shown image is chosen by dragging or by tilting
 * the device.
 */
public class ImageSequenceView extends InteractiveView
        implements ZoomManager.Zoomable {
    private static final Logger logger = LoggerFactory.getLogger(ImageSequenceView.class);
    /**
     * Callbacks sent only when the view's listener implements this type; any other listener gets
     * neither call.
     */
    public interface ImageSequenceListener extends InteractionListener {
        /**
         * User zoom-clicked on the selected image sequence.
         *
         * @param data - The sequence viewer being zoomed.
         * @param view - The actual view being zoomed.
         */
        void onZoom(ContainerVO data, ZoomManager.Zoomable view);

        /**
         * User manually selected this image sequence view.
         *
         * @param data - The sequence being selected.
         */
        void onSelected(ContainerVO data);
    }

    /**
     * Full-size child that shows the decoded frame; created in addImageView(), then detached and
     * dropped in clear().
     */
    private ImageView thumbView;
    /**
     * Shared by both decode passes in setBitmapByIndex(), so the bounds pass fills
     * outWidth/outHeight for the second; clear() asks it to cancel a running decode before
     * dropping it.
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * Created in bind() only for visible data; while it is null, pinches are ignored.
     */
    protected ScaleGestureDetector scaleDetector;
    /**
     * Zoom state handed in through setZoomer(); clear() resets it and drops it.
     */
    private ZoomManager.ZoomState zoomer;
    /**
     * Set only by setupActionBar(); while it is null, hideStatusBar() and showStatusBar() do
     * nothing.
     */
    private ActionBar actionBar;
    /**
     * Title and display options taken in setupActionBar() and put back by restoreActionBar().
     */
    private String savedTitle;
    private int savedDisplayOptions;
    /**
     * Tracks the last show or hide so toggleStatusBar() can flip it.
     */
    private boolean statusBarShown = false;

    // Zoom type as passed to onZoomStart/onZoomEnd (1 or 2).
    private int zoomType = 2;
    /**
     * True between onZoomStart() and onZoomEnd(); the scale listener sends no new onZoom() while
     * it is set.
     */
    private boolean zooming = false;

    /**
     * Touch coordinate along the label's axis from which the current step is measured; it moves
     * forward by whole steps as frames change.
     */
    private int scrollOffset;
    /**
     * Pixels of drag per frame, set in onMeasure() and never below the touch slop.
     */
    private int scrollStep;
    /**
     * Signed drag since scrollOffset, also read by canScrollHorizontally/Vertically; reset to 0
     * when the finger lifts.
     */
    private int dragDistance;
    /**
     * Set once a second finger lands inside the view; until up or cancel, every other event goes
     * to the scale detector instead of drag stepping.
     */
    private boolean scrolling = false;

    /**
     * Index of the frame on screen; clear() sets it to -1.
     */
    private int currentIndex = 0;

    // Accelerometer and magnetometer state.
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest readings from each sensor, filled by sensorListener and null until that sensor's
     * first event.
     */
    private float[] accelerometerValues;
    private float[] magnetometerValues;
    /**
     * Set when orientationUpdater is posted and cleared after it runs, so at most one update is
     * queued at a time.
     */
    private boolean sensorUpdatePending;
    private Runnable orientationUpdater;


    public ImageSequenceView(Context context) {
        super(context);
    }


    public void setZoomType(int type) {
        zoomType = type;
    }

    /**
     * Move the image sequence to the specified index.
     *
     * @param index - The index to move to (or clamp toward).
     * @return - The delta between the current index and the requested index.
     * This will contain the signed number of indexes we traversed.
     */
    public int moveToIndex(int index) {
        ContainerVO data = (ContainerVO) getData();
        // Unlocked sequences clamp to the first or last frame, locked ones wrap: with 10 items, 12
        // gives 9 unlocked and 2 locked, and -3 gives 0 unlocked and 7 locked. The list needs at
        // least one item, since wrapping divides by its size and clamping would ask for index -1.
        int moveVal;
        if (data.locked)
            moveVal = wrapIndex(index, data.items.size());
        else
            moveVal = (index < 0) ? 0 : (index > data.items.size() - 1) ? data.items.size() - 1 : index;
        // The delta comes from the requested index, not the clamped one: at frame 9 of 10, a
        // request for 11 returns 2 although the frame stays, so the drag code keeps scrollOffset
        // moving with the finger past the end and a reversed drag steps back at once.
        int scrollDelta = index - currentIndex;
        currentIndex = moveVal;
        setBitmapByIndex(currentIndex);
        // Each frame change hides the status bar again; this does nothing until setupActionBar()
        // has found an action bar.
        hideStatusBar();

        return scrollDelta;
    }

    public void setupActionBar() {
        // The context is cast to an activity, so this view has to be created with an
        // AppCompatActivity context.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        if (activity == null) return;

        actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // Save off the true title so we can replace it later.
        savedDisplayOptions = actionBar.getDisplayOptions();
        if (actionBar.getTitle() != null) {
            savedTitle = actionBar.getTitle().toString();
        }
        ContainerVO data = (ContainerVO) getData();
        // The sequence's own title replaces the bar title only when the data has one; otherwise
        // the current title stays.
        if (data != null && data.title != null) {
            actionBar.setTitle(data.title);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        hideStatusBar();
    }

    /**
     * Puts back the title and display options saved by setupActionBar(); the actionBar field stays
     * set, so the status bar helpers keep acting afterwards.
     */
    public void restoreActionBar() {
        // Restore the true title if we changed it.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        if (activity == null) return;

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Any custom view is cleared before the saved options are reapplied, and logo and
            // title display are then turned on even if the saved options had them off.
            actionBar.setCustomView(null);
            actionBar.setDisplayOptions(savedDisplayOptions);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            if (savedTitle != null) {
                actionBar.setTitle(savedTitle);
            }
        }
    }

    @Override
    public void onPause() {
        // Sensors exist only when bind() saw selectable data, so other views skip this; onResume()
        // registers them again.
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            if (accelerometer != null)
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            if (magnetometer != null)
                sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void bind(ParsedElement data, Frame frame) {
        super.bind(data, frame);
        ContainerVO imageSequenceData = (ContainerVO) data;
        // Selectable sequences follow device tilt, and onTouchEvent turns off their drag stepping.
        if (imageSequenceData.selectable) {
            registerSensors();
        }
        // Non-visible data gets no image view or scale detector and acts only as a tap target that
        // reports onSelected().
        if (imageSequenceData.visible) {
            scaleDetector = createScaleDetector();
            addImageView(imageSequenceData);
            // Runs the first decode; before the view is measured, setBitmapByIndex() decodes at
            // full size, halved for very large images.
            moveToIndex(imageSequenceData.index);
        }
    }

    @Override
    public void clear() {
        super.clear();

        // The old image view is emptied and detached so the next bind() starts with a fresh one
        // instead of stacking a second child.
        if (thumbView != null) {
            thumbView.setImageBitmap(null);
            removeView(thumbView);
            thumbView = null;
        }
        if (decodeOptions != null) {
            // Asks a decode still running with these options to stop early.
            decodeOptions.requestCancelDecode();
            decodeOptions = null;
        }
        if (zoomer != null) {
            zoomer.reset();
            zoomer = null;
        }

        if (sensorManager != null)
            sensorManager.unregisterListener(sensorListener);

        sensorManager = null;
        accelerometer = null;
        magnetometer = null;
        accelerometerValues = null;
        magnetometerValues = null;
        scrolling = false;

        // -1 marks no frame shown; the next moveToIndex() measures its returned delta from it.
        currentIndex = -1;
        dragDistance = 0;
    }

    /**
     * Here is where we test for the drag event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event goes to the tap detector first, whatever the drag and pinch code below
        // decides.
        if( gestureDetector != null ) {
            gestureDetector.onTouchEvent(e);
        }
        boolean returnVal = false;
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // ending a drag. Whatever we've dragged
                // keep it. Reset the start-height.
                dragDistance = 0;
                scrolling = false;
                scrollOffset = 0;

                returnVal = false;
                break;
            }
            default: {
                // Once a second finger has started a pinch, the rest of the gesture bypasses drag
                // stepping.
                if (scrolling && scaleDetector != null) {
                    returnVal = scaleDetector.onTouchEvent(e);
                    break;
                }

                switch (e.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // Starting a drag, store
                        // the touch position.
                        scrollOffset = getTouchPosition(e, getImageSequenceData().label);
                        // Returning true for the down event makes the framework deliver the
                        // following move events here.
                        returnVal = true;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        int pointerIndex = e.getActionIndex();
                        int touchX = (int)(e.getX(pointerIndex));
                        int touchY = (int)(e.getY(pointerIndex));

                        // The bounds test is in this view's own coordinates and exclusive, so a
                        // pointer exactly on an edge doesn't count.
                        int elementWidth = getMeasuredWidth();
                        int elementHeight = getMeasuredHeight();

                        // Test if either of these touches fall
                        // within the dimensions of our slider,
                        // and if so treat them as touching it.
                        if (touchX > 0 && touchX < elementWidth &&
                                touchY > 0 && touchY < elementHeight) {

                            // Don't allow the parent viewer to
                            // steal scroll events.
                            disallowParentIntercept(true);

                            // For multi-touch zooms.
                            scrolling = true;
                            if (scaleDetector != null) {
                                returnVal = scaleDetector.onTouchEvent(e);
                            }
                        } else
                            returnVal = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // No drag stepping when the sequence
                        // follows the sensors.
                        if (getImageSequenceData().selectable) {
                            returnVal = false;
                            break;
                        }

                        // Track the finger movement for swipes
                        // greater than the scroll step.
                        dragDistance = getTouchPosition(e,
                                getImageSequenceData().label) - scrollOffset;

                        // dragDistance / scrollStep is integer division, so it truncates toward
                        // zero before rounding: with a step of 50, a drag of 120 gives 2 and a
                        // drag of -49 gives 0. scrollStep comes from onMeasure(), so a move before
                        // the first measure would divide by zero.
                        int index = Math.round(dragDistance / scrollStep);
                        int scrolled = moveToIndex(currentIndex + index);
                        // Only whole steps are taken off the drag: with scrollOffset 100, the
                        // finger at 220 and a step of 50, the index moves by 2 and scrollOffset
                        // becomes 200, leaving 20 pixels toward the next step.
                        scrollOffset += scrolled * scrollStep;

                        returnVal = true;
                        break;
                    }
                    default: {
                        returnVal = true;
                        break;
                    }
                }
            }
        }

        return returnVal;
    }

    /**
     * Reports horizontal scrolling while a horizontal drag of
     * more than a few pixels is under way.
     *
     * @param direction - The drag direction in the view's coordinates.
     * @return - whether the item accepts the drag.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getImageSequenceData().selectable)
            return false;

        // Stays false for the first 5 pixels of a drag, for non-visible data and for sequences
        // dragged on the other axis.
        return ((Math.abs(dragDistance) > 5) && getImageSequenceData().visible
                && (getImageSequenceData().label.equalsIgnoreCase("horizontal")));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (getImageSequenceData().selectable)
            return false;

        return ((Math.abs(dragDistance) > 5) && getImageSequenceData().visible
                && (getImageSequenceData().label.equalsIgnoreCase("vertical")));
    }

    /**
     * Java's % keeps the sign of the left operand, so a negative result is shifted up once: with
     * 10 items, 23 becomes 3 and -1 becomes 9. An index_count of 0 throws ArithmeticException.
     */
    protected int wrapIndex(int moveVal, int index_count) {
        moveVal = moveVal % index_count;
        return (moveVal < 0) ? moveVal + index_count : moveVal;
    }

    /**
     * Returns the coordinate along the label's axis, or 0 for any other label, which keeps both
     * scrollOffset and the drag distance at zero.
     */
    protected int getTouchPosition(MotionEvent touch, String label) {
        if (label.equalsIgnoreCase("horizontal"))
            return (int) touch.getX();
        if (label.equalsIgnoreCase("vertical"))
            return (int) touch.getY();

        return 0;
    }

    protected void hideStatusBar() {
        if( actionBar == null )
            return;

        WindowAppearanceUtil.hideStatusBar(getContext());
        statusBarShown = false;
    }

    protected void showStatusBar() {
        if( actionBar == null )
            return;

        WindowAppearanceUtil.showStatusBar(getContext());
        statusBarShown = true;
    }

    protected ContainerVO getImageSequenceData() {
        return (ContainerVO) getData();
    }

    protected void toggleStatusBar() {
        if( statusBarShown )
            hideStatusBar();
        else
            showStatusBar();
    }

    @Override
    protected GestureDetector.OnGestureListener createGestureListener() {
        return createTapListener();
    }

    protected ScaleGestureDetector createScaleDetector() {
        return new ScaleGestureDetector(getContext(),
                new ImageSequenceView.ImageSequenceScaleListener());
    }

    protected GestureListener createTapListener() {
        return new ImageSequenceView.ImageSequenceTapListener();
    }


    /**
     * Here we use the measured width to compute the individual
     * sequence item scroll step size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getData() != null) {
            // With a 1000-pixel width and 20 items the step is 50; with 300 pixels it would be 15
            // and is raised to the touch slop below, so jitter never steps a frame. Other labels
            // keep the previous step, also raised to the slop, and an empty items list would
            // divide by zero.
            if (getImageSequenceData().label.equalsIgnoreCase("horizontal"))
                scrollStep = getMeasuredWidth() / getImageSequenceData().items.size();
            else if (getImageSequenceData().label.equalsIgnoreCase("vertical"))
                scrollStep = getMeasuredHeight() / getImageSequenceData().items.size();

            int touchThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            scrollStep = (scrollStep > touchThreshold) ? scrollStep : touchThreshold;
        }
    }

    /**
     * Adds a view to the viewer to
     * show the image.
     */
    protected void addImageView(ContainerVO data) {
        // An existing image view is reused; at index 0 it sits beneath children added later.
        if (thumbView == null) {
            thumbView = new ImageView(getContext());
        }
        thumbView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(thumbView, 0);
    }

    protected void setBitmapByIndex(int index) {
        // Nothing is decoded until addImageView() has run, so non-visible data never loads a
        // bitmap.
        if (thumbView == null)
            return;

        // Stays null for a missing file or a failed decode, and the view is then blanked rather
        // than left on the old frame.
        Bitmap bitmap = null;
        ContainerVO itemData = (ContainerVO) getData();
        if (itemData == null) return;

        // Set the scaling options once.
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
        }

        // Look up the file by path.
        File bitmapFile;
        // The item's title field holds the file path of that image.
        bitmapFile = new File(itemData.items.get(index).title);

        // Load the bitmap at a size close to the view size.
        if (bitmapFile.exists()) {
            try {
                // Compute inSampleSize.
                decodeOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth
                // and outHeight.
                bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), decodeOptions);

                int actualWidth = getMeasuredWidth();
                int actualHeight = getMeasuredHeight();

                // Example: a 3000x2000 image in a 1000x800 view gives ratios 3 and 3 (2.5 rounds
                // up), so inSampleSize becomes 3; an image smaller than the view rounds to 0.
                int widthRatio = Math.round((float) decodeOptions.outWidth / (float) actualWidth);
                int heightRatio = Math.round((float) decodeOptions.outHeight / (float) actualHeight);

                // The image will be matched to either
                // the width or the height, not both.
                int inSampleSize = Math.max(widthRatio, heightRatio);

                // Not measured yet: decode at full size.
                if (actualWidth <= 0 && actualHeight <= 0) {
                    inSampleSize = 1;
                }
                // Halve very large images that would otherwise load at full size.
                if ((decodeOptions.outWidth > 2048 || decodeOptions.outHeight > 2050) && inSampleSize == 1) {
                    // A 2400x1600 image in a 2400x1600 view gets ratio 1 and is doubled to 2 here;
                    // either side alone can pass its limit.
                    inSampleSize *= 2;
                }

                decodeOptions.inSampleSize = inSampleSize;

                // The second pass reuses the same options, now carrying the sample size, to decode
                // the real bitmap.
                decodeOptions.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), decodeOptions);
            } catch (OutOfMemoryError ex) {
                // On OutOfMemoryError the error is only logged and the view is left empty.
                logger.error("While loading thumb throw OutOfMemory!", ex);
            }
        }
        thumbView.setImageBitmap(bitmap);
    }

    @Override
    protected int getDoubleIconResources() {
        // Non-visible data shows the touch icon; visible data picks a swipe icon by the label's
        // axis, with a generic one for other labels, and getNormalIconResources() makes the same
        // choice.
        ContainerVO data = (ContainerVO) getData();
        if (!data.visible) {
            return ResourcesUtil.getResId(getContext(), "touch_icon_double", ResourcesUtil.Type.DRAWABLE);
        } else {
            if (data.label.equalsIgnoreCase("horizontal")) {
                return ResourcesUtil.getResId(getContext(), "swipe_horizontal_icon_double", ResourcesUtil.Type.DRAWABLE);
            } else if (data.label.equalsIgnoreCase("vertical")) {
                return ResourcesUtil.getResId(getContext(), "swipe_vertical_icon_double", ResourcesUtil.Type.DRAWABLE);
            } else {
                return ResourcesUtil.getResId(getContext(), "swipe_icon_double", ResourcesUtil.Type.DRAWABLE);
            }
        }
    }

    @Override
    protected int getNormalIconResources() {
        ContainerVO data = (ContainerVO) getData();
        if (!data.visible) {
            return ResourcesUtil.getResId(getContext(), "touch_icon", ResourcesUtil.Type.DRAWABLE);
        } else {
            if (data.label.equalsIgnoreCase("horizontal")) {
                return ResourcesUtil.getResId(getContext(), "swipe_horizontal_icon", ResourcesUtil.Type.DRAWABLE);
            } else if (data.label.equalsIgnoreCase("vertical")) {
                return ResourcesUtil.getResId(getContext(), "swipe_vertical_icon", ResourcesUtil.Type.DRAWABLE);
            } else {
                return ResourcesUtil.getResId(getContext(), "swipe_icon", ResourcesUtil.Type.DRAWABLE);
            }
        }
    }

    @Override
    protected void layoutIcon(int width, int height) {
        // Pins the icon to the bottom-right corner of the given size.
        super.layoutIcon(width, height);
        if (iconView != null) {
            iconView.setX(width - iconSize.x);
            iconView.setY(height - iconSize.y);
        }
    }

    protected void registerSensors() {
        // The runnable runs updateFromSensors() on the UI thread and then reopens the gate in
        // sensorListener for the next post.
        orientationUpdater = new Runnable() {
            @Override
            public void run() {
                updateFromSensors();
                sensorUpdatePending = false;
            }
        };

        // Either sensor may be absent; without a magnetometer, updates come only from the
        // accelerometer-only branch of updateFromSensors().
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (accelerometer != null)
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        if (magnetometer != null)
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    protected void updateFromSensors() {
        // getRotation() gives the screen rotation in quarter turns, 0 to 3; rotations 0 and 2 read
        // one axis below, 1 and 3 the other, each with its own sign flip.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        if (accelerometerValues != null && magnetometerValues != null && getImageSequenceData() != null) {
            /*
             * Get fused from Accelerometer and Magnetometer.
             */
            float R[] = new float[9];
            float orientation[] = new float[3];

            // getRotationMatrix fills R from the gravity and magnetic readings, and getOrientation
            // turns R into azimuth, pitch and roll in radians.
            SensorManager.getRotationMatrix(R, null, accelerometerValues, magnetometerValues);
            SensorManager.getOrientation(R, orientation);

            float roll = 0;

            if (rotation == 0 || rotation == 2) {
                // Radians become degrees through the factor 180 / 3.14.
                roll = orientation[2] * 180 / 3.14f;
            } else {
                roll = orientation[1] * 180 / 3.14f;
            }
            if (rotation == 2 || rotation == 1) roll = -roll;
            // A 20-degree tilt shifts by the whole sequence length: with 30 items and a start
            // index of 5, a tilt of 10 degrees gives 0.5 * 30 = 15 and asks for index 20, which
            // moveToIndex() then clamps or wraps.
            float percentOfChange = (Math.abs(roll) / 20);
            float shiftInterval = (roll < 0) ? -percentOfChange : percentOfChange;
            // The shift is added to the data's fixed start index rather than the current frame, so
            // each tilt maps to one frame however it was reached.
            int newCurrentIndex = getImageSequenceData().index + Math.round(shiftInterval * getImageSequenceData().items.size());
            moveToIndex(newCurrentIndex);
        } else if (accelerometerValues != null && getImageSequenceData() != null) {
            // Estimate the tilt from the accelerometer values only.
            float[] rotations = accelerometerValues;
            // Reached only without magnetometer readings, and sensorListener posts with
            // accelerometer data alone only when the device has no magnetometer.
            float roll = 0;
            if (rotation == 0 || rotation == 2) {
                // Raw acceleration values go through the same degree factor: an x reading of 1.0
                // gives about 57.3.
                roll = rotations[0] * 180 / 3.14f;
            } else {
                roll = rotations[1] * 180 / 3.14f;
            }
            if (rotation == 0 || rotation == 3) roll = -roll;
            // Here 200 takes the place of 20: with rotation 0, the 57.3 is negated, giving a shift
            // of about -0.287, which with 30 items rounds to -9 frames.
            float percentOfChange = (Math.abs(roll) / 200);
            float shiftInterval = (roll < 0) ? -percentOfChange : percentOfChange;
            int newCurrentIndex = getImageSequenceData().index + Math.round(shiftInterval * getImageSequenceData().items.size());
            moveToIndex(newCurrentIndex);
        }
    }

    /**
     * For non-visible data a confirmed single tap reports onSelected(); then zoomType 1 toggles
     * the status bar, and zoomType 2 posts a PageSingleTapEvent on the default EventBus for
     * visible data.
     */
    class ImageSequenceTapListener extends GestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (listener != null && listener instanceof ImageSequenceListener) {
                // Fire selection of our sequence viewer.
                // This is actually an interaction.
                if (!((ContainerVO) getData()).visible) {
                    ((ImageSequenceListener) listener).onSelected((ContainerVO) getData());
                }
            }
            if (zoomType == 1) {
                toggleStatusBar();
            } else if (zoomType == 2) {
                if (getImageSequenceData().visible) {
                    EventBus.getDefault().post(new PageSingleTapEvent(event, selfView));
                }
            }
            return true;
        }
    }

    /**
     * Lets the inner listeners pass the outer view where this would mean the listener object.
     */
    private ImageSequenceView selfView = this;

    /**
     * Turns pinches into onZoom() requests for the listener, in a direction that depends on
     * zoomType.
     */
    public class ImageSequenceScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Pinching out past the threshold zooms in zoom type 2,
            // pinching in past the threshold zooms in zoom type 1.
            if (zoomType == 2 && scaleGestureDetector.getScaleFactor() > 1.05f) {
                // Returning true makes the detector measure a new scale factor from here;
                // returning false below lets small pinch steps add up until they pass 1.05 or
                // 0.95.
                if (listener != null && listener instanceof ImageSequenceListener && !zooming) {
                    ((ImageSequenceListener) listener).onZoom((ContainerVO) getData(), selfView);
                    return true;
                }
            } else if (zoomType == 1 && scaleGestureDetector.getScaleFactor() < 0.95f
                    && listener != null && listener instanceof ImageSequenceListener && !zooming) {
                ((ImageSequenceListener) listener).onZoom((ContainerVO) getData(), selfView);
                return true;
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
        }

        /**
         * @return - Return true if the gesture should be allowed
         * to continue accumulating values.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }
    }

    /**
     * Called when the viewer is about to start zooming.
     */
    @Override
    public void onZoomStart(int destType) {
        // Blocks further onZoom() requests from the scale listener until onZoomEnd().
        zooming = true;
        setZoomType(destType);

        // Hide the status bar while zooming.
        if (thumbView != null) {
            hideStatusBar();
        }

        // Type 1 hides the icon and type 2 clears the background; onZoomEnd() shows the icon again
        // for type 2 and sets a black background for type 1.
        if (destType == 1) {
            if (iconView != null) iconView.setVisibility(View.GONE);
        } else if (destType == 2) {
            // Override the viewer background color.
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Called after the viewer finishes zooming to some type.
     */
    @Override
    public void onZoomEnd(int destType) {
        zooming = false;
        setZoomType(destType);

        // Ending in type 2 puts back the saved action bar; any other type sets up the sequence's
        // action bar, which also hides the status bar.
        if (destType == 2) {
            restoreActionBar();
        } else {
            setupActionBar();
        }

        if (destType == 2) {
            if (iconView != null) iconView.setVisibility(View.VISIBLE);
        } else if (destType == 1) {
            // Override the viewer background color.
            setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void onZoomProgress(int destType, float inPercent) {
        // override this if you implement
        // zooming or something else.
    }

    @Override
    public void setZoomer(ZoomManager.ZoomState zoomer) {
        this.zoomer = zoomer;
    }

    @Override
    public ZoomManager.ZoomState getZoomer() {
        return zoomer;
    }

    @Override
    public View getToucDelegate() {
        return this;
    }


    /**
     * Stores each reading and posts orientationUpdater to the next animation frame once there is
     * enough data: both readings, or the accelerometer alone when the device has no magnetometer.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                accelerometerValues = event.values;
            else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                magnetometerValues = event.values;

            if (accelerometerValues != null && (magnetometerValues != null || magnetometer == null) && !sensorUpdatePending) {
                // Enough sensor data: schedule one update
                // in updateFromSensors().
                sensorUpdatePending = true;

                // only update on main thread
                ViewCompat.postOnAnimation(selfView, orientationUpdater);
            }
        }
    };
}
