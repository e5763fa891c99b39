/*
 * Puts a full-size VideoView and a VideoMediaController in one frame and passes playback and
 * control events to a single listener. openVideo records whether the video is interactive and
 * attaches the controller only in that case. It then installs the looping, completion and error
 * callbacks, sets the path and may start playback at once. Touches pass through a gesture detector
 * both when intercepted and in this frame's own handling. A confirmed single tap toggles the
 * controls of an interactive video, and a double tap goes to the listener. release hides the
 * controls, stops playback and drops the listener, so no further callbacks arrive.
 */
package com.brisanor.android.cmn.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video with its media controller, as VideoActivity shows it full screen; it tells its listener
 * when playback starts, pauses or stops, when the controls show or hide, on an error and on a
 * double tap.
 */
public class VideoFrameView extends FrameLayout {

    public interface VideoFrameListener {
        void onStartPlayback();

        void onStopPlayback();

        void onPausePlayback();

        void onShowControls();

        void onHideControls();

        void onError(int what, int extra);

        void onDoubleTap();
    }

    private final VideoView videoView;
    private final VideoMediaController controller;
    private final GestureDetector gestureDetector;
    private VideoFrameListener listener;
    /**
     * Set by openVideo; it decides whether taps and startPlayback may show the controller.
     */
    private boolean interactive;

    public VideoFrameView(Activity activity) {
        super(activity);
        // The subclass reports every pause to the listener, including pauses started from the
        // media controller's pause button.
        videoView = new VideoView(activity) {
            @Override
            public void pause() {
                super.pause();
                if (listener != null) {
                    listener.onPausePlayback();
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Always returns false, which skips VideoView's own tap handling that would toggle
                // the controller, so the touch falls through to this frame instead.
                return false;
            }
        };
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new VideoMediaController(activity);
        controller.setOnvideoFrameMediaControllerListener(new VideoMediaController.VisibilityListener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShowControls();
                }
            }

            @Override
            public void onHide() {
                if (listener != null) {
                    listener.onHideControls();
                }
            }
        });
        // Because double taps are detected, a single tap waits for the double-tap timeout before
        // onSingleTapConfirmed fires.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (interactive) {
                    if (controller.isShowing()) {
                        controller.hide();
                    } else {
                        controller.show();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setOnVideoFrameListener(VideoFrameListener listener) {
        this.listener = listener;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void openVideo(String url, final boolean autoplay, final boolean loop, boolean interactive) {
        this.interactive = interactive;
        // When the video is not interactive the controller is never attached, so it plays with no
        // controls.
        if (interactive) {
            videoView.setMediaController(controller);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set in onPrepared because the MediaPlayer only exists once
                // preparation has begun.
                mp.setLooping(loop);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onStopPlayback();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(what, extra);
                }
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
        videoView.setVideoPath(url);
        if (autoplay) {
            // Autoplay starts without showing the controls.
            startPlayback(false);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        controller.setFullScreen(fullScreen);
    }

    /**
     * @param showControls whether the controls show as playback starts.
     */
    public void startPlayback(boolean showControls) {
        // VideoView accepts start before the video is prepared and begins once preparation ends,
        // yet onStartPlayback is reported at once.
        videoView.start();
        if (listener != null) {
            listener.onStartPlayback();
        }
        if (showControls && interactive) {
            controller.show();
        }
    }

    public void release() {
        controller.hide();
        videoView.stopPlayback();
        listener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Interception never takes the gesture, so children still get their touches while the
        // detector watches them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this frame receiving the rest of the gesture, which the detector
        // needs in order to recognise taps and double taps.
        return true;
    }
}
