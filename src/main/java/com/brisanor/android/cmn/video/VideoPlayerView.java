/*
 * Plays one video in a frame that holds a TextureView and a loading spinner, fitting the picture
 * to the frame. setVideoPath leads to openVideo, which releases any previous MediaPlayer and
 * creates a new one with this view as its listener for every callback. It then sets the source and
 * prepares asynchronously, and onPrepared attaches the surface and starts playback. The texture
 * callbacks create and release the Surface on their own, attaching it to whatever player exists at
 * the time. Transitions go through setState, whose integer codes gate which player calls are
 * allowed, and an optional listener hears about start, pause, completion, errors and full-screen
 * changes.
 */
package com.brisanor.android.cmn.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("NewApi")
public class VideoPlayerView extends FrameLayout implements OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
		OnVideoSizeChangedListener, SurfaceTextureListener {

	private static final Logger logger = LoggerFactory.getLogger(VideoPlayerView.class);

	protected TextureView textureView;
	protected Surface surface;
	protected ProgressBar progressBar;
	protected MediaPlayer mediaPlayer;
	protected OnVideoPlayerListener listener;
	protected DisplayMetrics displayMetrics;

	// Player states: 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 7 error
	private int state;
	private String dataSource;
	/**
	 * When true, onPrepared seeks to seekPosition before starting, then resets the flag.
	 */
	protected boolean startOnPrepare = false;
	/**
	 * True between the texture-available and texture-destroyed callbacks.
	 */
	protected boolean surfaceAvailable = false;
	/**
	 * Stored here because release discards the player; createMediaPlayer applies it to each new
	 * one.
	 */
	protected boolean looping = false;
	private int seekPosition = 0;
	protected boolean fullScreen = false;

	public VideoPlayerView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TextureView getTextureView() {
		return textureView;
	}

	public void setOnVideoPlayerListener(OnVideoPlayerListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		logStateChange();
	}

	// 0 for phones, 1 for tablets
	public int getTargetDevice() {
		int targetDevice = 0;
		// Masks out the size bits of screenLayout. Large and extra-large layouts compare at or
		// above SCREENLAYOUT_SIZE_LARGE and give 1, while a normal layout gives 0.
		boolean largeLayout = (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		if (largeLayout) {
			targetDevice = 1;
		}
		return targetDevice;
	}

	public boolean isPlaying() {
		if (mediaPlayer == null) {
			return false;
		}
		return mediaPlayer.isPlaying();
	}
	
	public boolean getLooping() {
		return looping;
	}
	
	public void setLooping(boolean value){
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(value);
		}
		looping = value;
	}

	/**
	 * Codes without a name here, such as 6, are logged as UNKNOWN_STATE.
	 */
	protected void logStateChange() {
		String stateString = "UNKNOWN_STATE";
		switch (getState()) {
		case 0:
			stateString = "IDLE_STATE";
			break;
		case 1:
			stateString = "INITIALIZED_STATE";
			break;
		case 2:
			stateString = "PREPARED_STATE";
			break;
		case 4:
			stateString = "PAUSED_STATE";
			break;
		case 3:
			stateString = "STARTED_STATE";
			break;
		case 5:
			stateString = "STOPED_STATE";
			break;
		case 7:
			stateString = "ERROR_STATE";
			break;
		}
		logger.info("Change state to " + stateString);
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public boolean getFullScreen() {
		return fullScreen;
	}
	
	/**
	 * Only stores the flag and notifies the listener; the layout itself is not changed here.
	 */
	public void setFullSreen(boolean value) {
		fullScreen = value;
		if (listener != null) {
			listener.onFullScreen(fullScreen);
		}
	}

	// --------
	// Public method
	// --------

	public int getDuration() {
		if (mediaPlayer == null) {
			return 0;
		}

		// Only prepared, started, paused or stopped players are queried, because MediaPlayer
		// rejects this call in the idle, initialized and error states. Otherwise 0 is returned.
		if (state == 2 || state == 3 || state == 4
				|| state == 5) {
			return mediaPlayer.getDuration();
		}

		return 0;
	}

	public int getCurrentPosition() {
		if (mediaPlayer == null) {
			return 0;
		}

		if (state == 2 || state == 3 || state == 4
				|| state == 5) {
			return mediaPlayer.getCurrentPosition();
		}

		return 0;
	}
	
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		
		setBackgroundColor(Color.BLACK);
		// Uses the system-wide display metrics rather than those of the view's context.
		this.displayMetrics = Resources.getSystem().getDisplayMetrics();
		createTextureView();
	}

	/**
	 * Wraps the superclass state in a Bundle so that the state code travels with it;
	 * onRestoreInstanceState relies on this shape.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = null;

		Bundle bundle = new Bundle();
		bundle.putInt("state", getState());
		superState = super.onSaveInstanceState();
		bundle.putParcelable("save_state", superState);
		return bundle;
	}

	/**
	 * The cast expects the Bundle built by onSaveInstanceState. Only the state code is restored,
	 * and no player is reopened here.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle savedState = (Bundle) state;

		if (savedState == null) {
			super.onRestoreInstanceState(state);
		} else {
			// call super instance to complete restore process
			setState(savedState.getInt("state"));
			super.onRestoreInstanceState(savedState.getParcelable("save_state"));
		}
	}

	// ---------------------------------
	// To control media player
	// ---------------------------------

	public void setVideoPath(String path) {

		// A null path is ignored, leaving any current player untouched.
		if (path == null) {
			return;
		}

		// Moving out of state 6 first lets openVideo go on, since openVideo only stores the path
		// and returns while the state is 6.
		if (state == 6) {
			setState(1);
		}
		openVideo(path);
	}

	public void release() {
		if (mediaPlayer == null) {
			return;
		}
		this.dataSource = null;
		// The player is released and dropped; openVideo creates a new one for the next data
		// source.
		mediaPlayer.release();
		mediaPlayer = null;
		setState(0);
	}

	public void pause() {
		if (mediaPlayer == null) {
			return;
		}

		// Acts only while playing, so a call when already paused neither changes state nor
		// notifies the listener.
		if (!mediaPlayer.isPlaying()) {
			return;
		}

		try {
			mediaPlayer.pause();
			setState(4);
			if (listener != null) {
				listener.onPausePlayback();
			}
		} catch (IllegalStateException ex) {
			setState(7);
		}
	}

	public void seek(int position) {
		if (mediaPlayer == null) {
			return;
		}

		if (getState() == 0 || getState() == 1 || getState() == 5
				|| getState() == 7) {
			return;
		}

		mediaPlayer.seekTo(position);
		// Reissues start or pause after seekTo so playback keeps the state it had before the seek;
		// in the prepared state neither is called.
		if (state == 3) {
			mediaPlayer.start();
		} else if (state == 4) {
			mediaPlayer.pause();
		}
	}

	public void start() {
		if (mediaPlayer == null) {
			return;
		}
		// Starting is allowed from the prepared, started or paused state. A failing start moves to
		// state 7 instead of throwing.
		if (getState() == 1 || getState() == 5 || getState() == 0
				|| getState() == 7) {
			return;
		}
		try {
			mediaPlayer.start();
			setState(3);
			hideLoading();
			if (listener != null) {
				listener.onStartPlayback();
			}
		} catch (IllegalStateException ex) {
			setState(7);
		}
	}

	// ---------------------------
	// Texture view callback
	// ---------------------------

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceAvailable = true;
		// The Surface is made only once per texture. If no player exists yet, onPrepared attaches
		// it later.
		if (this.surface == null) {
			this.surface = new Surface(surface);
			if (mediaPlayer != null) {
				mediaPlayer.setSurface(this.surface);
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceAvailable = false;
		// Detaches the player before releasing the Surface so that it stops drawing into it.
		// Returning true lets the TextureView release the SurfaceTexture itself.
		if (this.surface != null) {
			if (mediaPlayer != null) {
				mediaPlayer.setSurface(null);
			}
			this.surface.release();
			this.surface = null;
		}
		return true;
	}

	@Override
	@SuppressLint("NewApi")
	public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
	
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

	}

	// -------------------------------
	// Media player
	// -------------------------------

	protected void createMediaPlayer() {
		// Registers this view for every player callback, so preparation, errors, size changes and
		// completion all come back here. The spinner shown at the end is removed by start.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		
		mediaPlayer.setLooping(looping);
		showLoading();
	}
	
	protected void createTextureView() {
		textureView = new TextureView(getContext());
		textureView.setSurfaceTextureListener(this);
		// Added to fill the frame; onLayout then shrinks it to the video's aspect ratio.
		this.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected void openVideo(String dataSource) {

		this.dataSource = dataSource;

		if (state == 6) {
			return;
		}

		try {
			showLoading();
			// release nulls dataSource, so the path is stored again right after. The old player is
			// dropped so that each source gets a fresh one.
			release();
			this.dataSource = dataSource;
			if (textureView == null) {
				createTextureView();
			}

			if (mediaPlayer == null) {
				createMediaPlayer();
			}
			
			Context context = getContext();
	
			mediaPlayer.setDataSource(context, Uri.parse(dataSource));
			// prepareAsync returns at once, and playback continues in onPrepared, or in onError on
			// failure. On any caught exception the state becomes 7 and the spinner stays shown.
			setState(1);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException ex) {
			setState(7);
		} catch (IllegalStateException ex) {
			setState(7);
		} catch (SecurityException ex) {
			setState(7);
		} catch (IOException ex) {
			setState(7);
		}
	}

	protected void showLoading() {
		// Creates a centred spinner once; later calls only bring it above the texture view.
		if (progressBar == null) {
			progressBar = new ProgressBar(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			this.addView(progressBar, params);
		} else {
			progressBar.bringToFront();
		}
		this.requestLayout();
	}

	protected void hideLoading() {
		if (progressBar == null) {
			return;
		}
		this.removeView(progressBar);
		progressBar = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mediaPlayer == null) {
			return;
		}

		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		int targetWidth = right - left;
		int targetHeight = bottom - top;

		int displayWidth;
		int displayHeight;

		// Until the video size is known, the texture fills the whole frame.
		if ((videoWidth == 0) || (videoHeight == 0)) {
			displayWidth = targetWidth;
			displayHeight = targetHeight;
		} else {
			// Scales by the smaller ratio so the whole picture fits. Example: a 1920x1080 video in
			// a 1000x1000 frame gives min(0.5208, 0.9259) = 0.5208, so the picture is 1000x562.
			// The top offset is (1000 - 562) / 2 = 219, so the texture is laid out at 0, 219,
			// 1000, 781.
			float aspectRatio = Math.min((float) targetWidth / videoWidth, (float) targetHeight / videoHeight);
			displayWidth = (int) (videoWidth * aspectRatio);
			displayHeight = (int) (videoHeight * aspectRatio);
		}

		int displayLeft = (targetWidth - displayWidth) / 2;
		int displayTop = (targetHeight - displayHeight) / 2;
		int displayRight = displayLeft + displayWidth;
		int displayBottom = displayTop + displayHeight;

		if (textureView != null) {
			textureView.layout(displayLeft, displayTop, displayRight, displayBottom);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

		if (state == 6) {
			return;
		}

		try {
			// Attaches a Surface that already exists; a Surface that appears later is attached by
			// onSurfaceTextureAvailable.
			if (textureView != null && surface != null) {
				this.mediaPlayer.setSurface(surface);
			}
			setState(2);
			// Both branches start playback. When startOnPrepare is set, the seek to seekPosition
			// comes first, and the flag is cleared so that later preparations do not seek.
			if (startOnPrepare) {
				seek(seekPosition);
				start();
				startOnPrepare = false;
			} else {
				start();
			}
		} catch (IllegalStateException ex) {
			setState(7);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		logger.info("Video change to size w = " + width + "h = " + height);
		// Triggers onLayout so that the texture view is refitted to the new dimensions.
		this.requestLayout();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		logger.info("Video onInfo what = " + what + " extra = " + extra);

		return false;
	}

	/**
	 * The listener receives the what code with no message. Returning true marks the error as
	 * handled, so MediaPlayer does not go on to call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

		logger.info("Video onError what = " + what + " extra = " + extra);

		setState(7);

		if (listener != null) {
			listener.onError(what, null);
		}

		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		 // The state is left unchanged on completion; only the listener is told.
		 logger.debug(Integer.toString(state));
		if (listener != null) {
			listener.onCompletion();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}

	/**
	 * Callbacks this view issues on start, pause, completion, error and full-screen changes.
	 */
	public interface OnVideoPlayerListener {
		void onStartPlayback();

		void onPausePlayback();

		void onStopPlayback();

		void onCompletion();

		void onError(int errorCode, String message);

		void onFullScreen(boolean value);

		void onRequestedOrientation(int orientation);
	}
}
