/*
 * Wraps a map view in a FrameLayout to track whether a finger is on it. The wrapper reports each
 * touch state change to one registered listener. It can also block move events so that the wrapped
 * view cannot be dragged.
 */
package remoto.library.map;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapTouchableWrapper extends FrameLayout {

    /**
     * Only one listener is held, so addTouchListener replaces any earlier one.
     */
    private OnTouchListener touchListener;
    private boolean isTouched;
    private boolean isMovable = true;
    
    public MapTouchableWrapper(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touched is true while a finger is down or moving and false once it lifts or the gesture
        // is cancelled; the listener is notified on each of these events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTouched(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTouched(false);
                break;
            case MotionEvent.ACTION_MOVE:
                setTouched(true);
                // Returning false without calling super keeps move events from reaching the
                // children, so the map cannot pan. The touched flag is still set to true and
                // reported first.
                if (!isMovable())
                    return false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouched(boolean isTouched) {
        this.isTouched = isTouched;
        if (touchListener != null) {
            touchListener.onTouch(isTouched);
        }
    }

    public boolean isTouched() {
        return isTouched;
    }
    
    public boolean isMovable() {
        return isMovable;
    }
    
    public void setMovable(boolean movable) {
        isMovable = movable;
    }

    /**
     * Replaces rather than adds, despite the name. Passing null stops notifications.
     */
    public void addTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface OnTouchListener {
        void onTouch(boolean isTouched);
    }
}
