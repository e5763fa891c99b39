/*
 * Full-screen video player for a shape passed in the intent as a ShapeVO.ShapeVOParcelable under
 * "VideoParcelable"; without it the activity finishes at once. onCreate copies the shape, sizes
 * its frame to the display, opens it in a VideoFrameView and seeks to the "CurrentPossition" extra
 * before starting playback. Autoplay is forced when the shape is rounded. Showing and hiding the
 * player controls also shows and hides the status bar, and a playback error shows a dialog whose
 * OK button closes the screen. A pinch-in gesture, the up arrow or that dialog closes the
 * activity, and lifecycle callbacks keep ApplicationManager told which activity is current,
 * resumed or paused.
 */
package com.brisanor.android.cmn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.models.interactivity.ShapeVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.ui.VideoFrameView;
import com.brisanor.android.cmn.utils.WindowAppearanceUtil;

public class VideoActivity extends AppCompatActivity {

	protected VideoFrameView videoFrameView;
	protected ShapeVO video;
	protected ScaleGestureDetector gestureDetector;
	/**
	 * Set to this in onCreate so the anonymous listener can pass it to WindowAppearanceUtil.
	 */
	protected AppCompatActivity activity;

    // pinching in closes the video
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    	
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
            final float scaleInMin = 0.95f;
            // A factor below 0.95 is a pinch inward; for example, 0.9 closes the activity, while
            // 1.1 does nothing. Returning false keeps the detector measuring from the same
            // starting span, so a slow pinch builds up until it crosses the limit.
            if(detector.getScaleFactor() < scaleInMin) {
            	VideoActivity.this.finish();
            	return true;
            }
			return false;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Must return true, or the detector never calls onScale for the gesture.
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
    	
    }
	
	private VideoFrameView.VideoFrameListener frameListener = new VideoFrameView.VideoFrameListener() {
		
		@Override
		public void onStopPlayback() {/*skip*/}
		
		@Override
		public void onStartPlayback() {/*skip*/}

		@Override
		public void onShowControls() {
			// The status bar follows the controls: it is visible only while they are shown.
			WindowAppearanceUtil.showStatusBar(activity);
		}

		@Override
		public void onPausePlayback() {/*skip*/}
		
		@Override
		public void onHideControls() {
			WindowAppearanceUtil.hideStatusBar(activity);
		}
		
		@Override
		public void onError(int what, int extra) {
			// Any playback error, whatever its codes, shows the same generic dialog, and
			// confirming it closes the player.
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
			builder.setTitle(VideoActivity.this.getString(R.string.Global_Alert_Error_Title));
			builder.setMessage(VideoActivity.this.getString(R.string.Global_Alert_Error_VideoError_Body));
			builder.setPositiveButton(R.string.Global_Alert_OKButton_Title, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VideoActivity.this.finish();
				}
			});
			builder.create().show();
		}
		
		@Override
		public void onDoubleTap() {/*skip*/}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if(videoFrameView != null) {
			// The player is released before the view reference is dropped.
			videoFrameView.release();
			videoFrameView = null;
		}
		if(gestureDetector != null) {
			gestureDetector = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		ApplicationManager.getInstance().setCurrentActivity(this);
		// The status bar is hidden before any content is set, so the video starts in fullscreen.
		WindowAppearanceUtil.hideStatusBar(this);
		
		Parcelable parcelable = getIntent().getParcelableExtra("VideoParcelable");		
		if(parcelable != null && parcelable instanceof ShapeVO.ShapeVOParcelable) {
			// The frame and flags are changed on the copy returned by copy(); the frame is set to
			// the display size in pixels.
			video = ((ShapeVO.ShapeVOParcelable)parcelable).getShape().copy();

			Frame frame = video.getFrameVO();
			frame.width = getResources().getDisplayMetrics().widthPixels;
			frame.height = getResources().getDisplayMetrics().heightPixels;
			video.icon = false;
			video.shadowed = true;
		}
		if(video == null) {
			// Without a video there is nothing to play, so the activity finishes and the rest of
			// setup is skipped.
			finish();
			return;
		}
		
		// Playback position in milliseconds, 0 when the extra is missing.
		int possition = getIntent().getIntExtra("CurrentPossition", 0);
		boolean autoPlay = getIntent().getBooleanExtra("Autoplay", video.rounded);
		// A rounded shape always autoplays; otherwise the "Autoplay" extra decides. For example,
		// rounded false and extra true gives true, and rounded false with the extra missing gives
		// false.
		autoPlay = video.rounded || autoPlay;
		
		videoFrameView = new VideoFrameView(this);
		videoFrameView.setOnVideoFrameListener(frameListener);
		videoFrameView.openVideo(video.label, autoPlay, video.stroked, video.interactive);
		// The seek happens before fullscreen and startPlayback, so playback resumes at the passed
		// position instead of the beginning.
		videoFrameView.getVideoView().seekTo(possition);
		videoFrameView.setFullScreen(true);
		videoFrameView.startPlayback(true);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(video.title);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		
		setContentView(videoFrameView);

		// Created last; until then onTouchEvent skips gesture detection because the field is null.
		gestureDetector = createGestureDetector();
	}

	protected ScaleGestureDetector  createGestureDetector() {
		return new ScaleGestureDetector(this, new ScaleListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
		ApplicationManager.getInstance().setCurrentActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ApplicationManager.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApplicationManager.getInstance().activityPaused();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(gestureDetector != null) {
            // Touches are fed to the pinch detector, but the result is ignored, so normal handling
            // always continues.
            gestureDetector.onTouchEvent(event);
        }
		
		return super.onTouchEvent(event);
	}
	
	
	
}
