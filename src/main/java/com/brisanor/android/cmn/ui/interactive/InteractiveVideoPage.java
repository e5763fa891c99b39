/*
 * Plays an embedded video inside a publication page and lets a pinch move it between a normal and
 * a full-screen zoomed state. bind reads the ShapeVO flags to decide whether a scale detector and
 * a VideoPlayerView are created. Taps, pinches and lifecycle calls then reach the player through
 * onTouchEvent, the gesture and scale listeners, and onPause/onResume. A pinch only asks a
 * SelectionListener for a zoom; the Zoomable callbacks onZoomStart and onZoomEnd then switch the
 * action bar, media controller and play icon. The shared zoomState and zooming fields gate most of
 * these paths, and player callbacks report start and stop to an exclusive-playback monitor.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.brisanor.android.cmn.models.interactivity.ShapeVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.ui.VideoMediaController;
import com.brisanor.android.cmn.ui.ZoomManager;
import com.brisanor.android.cmn.utils.ResourcesUtil;
import com.brisanor.android.cmn.utils.WindowAppearanceUtil;
import com.brisanor.android.cmn.video.VideoPlayerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InteractiveVideoPage extends InteractiveView implements MediaController.MediaPlayerControl, ZoomManager.Zoomable
{
	/**
	 * Created lazily by ensurePlayer and left null when the bound data is not shadowed or the API
	 * level is below 14, so most accessors return a default when it is null.
	 */
	protected VideoPlayerView videoPlayer;
	/**
	 * Created on the first enterFullScreen through setupController and dropped by
	 * teardownController in clear; while it is null, show, hide and toggle calls do nothing.
	 */
	protected VideoMediaController mediaController;
	/**
	 * Set through setZoomer; clear resets it before dropping the reference.
	 */
	protected ZoomManager.ZoomState zoomer;
	/**
	 * Exists only for shadowed data, and onTouchEvent never enters scaling mode without it.
	 */
	protected ScaleGestureDetector scaleDetector;
	/**
	 * Starts true; notifyPlaybackStart and notifyPlaybackStop do nothing while it is false, so
	 * onPause clears it before pausing and onResume sets it before resuming.
	 */
	protected boolean resumed = true;

	// 2: normal, 1: zoomed (full screen)
	private int zoomState = 2;
    /**
     * True between onZoomStart and onZoomEnd; while it is set, taps do not toggle playback or the
     * controller, the icon is left as it is and pinches do not request another zoom.
     */
    private boolean zooming = false;
    /**
     * Set when a second pointer lands inside the view; from then until up or cancel, onTouchEvent
     * hands events to the scale detector.
     */
    private boolean scaling = false;
    /**
     * Kept from enterFullScreen so clear can remove the custom title view.
     */
    private ActionBar actionBar;
    /**
     * Display options captured by enterFullScreen and written back by exitFullScreen.
     */
    private int savedDisplayOptions;
    /**
     * Last non-null action bar title seen by enterFullScreen; exitFullScreen restores it only when
     * it is set.
     */
    private String savedTitle;

    /**
     * Passed as the Zoomable to SelectionListener.onZoom; it defaults to this page, so the zoom
     * callbacks land here.
     */
    protected ZoomManager.Zoomable zoomListener = this;
	private static final Logger logger = LoggerFactory.getLogger(InteractiveVideoPage.class);

	/**
	 * Supplies the base class's gesture listener through createGestureHandler, which subclasses
	 * can override to provide their own.
	 */
	@Override
	protected GestureDetector.OnGestureListener createGestureListener()
	{
		return createGestureHandler();
	}

	public InteractiveVideoPage(Context context)
	{
		super(context);
	}

	@Override
	public boolean isPlaying()
	{
		if (videoPlayer == null)
			return false;

		return videoPlayer.isPlaying();
	}

	@Override
	public int getCurrentPosition()
	{
		if (videoPlayer == null)
			return 0;

		return videoPlayer.getCurrentPosition();
	}


	/**
	 * Autostart requires both the rounded and stroked flags; with only rounded set, the path is
	 * loaded by setupVideo but resumePlayback will not restart the video.
	 */
	public boolean isAutoStart()
	{
		if (getData() == null)
			return false;

		ShapeVO shapeData = (ShapeVO) getData();
		return (shapeData.rounded && shapeData.stroked);
	}

	/**
	 * The player, action bar custom view, scale detector, zoomer and controller are each released
	 * and dropped. scaling is reset so a later bind starts outside pinch mode.
	 */
	@Override
	public void clear()
	{
		super.clear();

        // release comes before the listener is cleared, so any callback fired during release still
        // reaches playbackListener.
        if(videoPlayer != null){
            videoPlayer.release();
            videoPlayer.setOnVideoPlayerListener(null);
            removeView(videoPlayer);
            videoPlayer = null;
        }

        if(actionBar != null){
            actionBar.setCustomView(null);
            actionBar = null;
        }

        if(scaleDetector != null)
            scaleDetector = null;


        if(zoomer != null){
            zoomer.reset();
            zoomer = null;
        }

        teardownController();

		scaling = false;

	}

	/**
	 * Shadowed data gets a scale detector and, on API 14 or later, a player. Otherwise videoPlayer
	 * stays null and a confirmed single tap goes to SelectionListener.onSelected instead of
	 * playing. For example, shadowed data on API 10 gets a scale detector but no player.
	 */
	@Override
	public void bind(ParsedElement data, Frame frame)
	{
		super.bind(data, frame);
        ShapeVO shaveData = (ShapeVO) data;

        if(shaveData.shadowed)
            scaleDetector = createScaleDetector();


        if(shaveData.shadowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            setupVideo(shaveData);


	}

	/**
	 * resumed is cleared before pausing, so any stop notification reaching notifyPlaybackStop
	 * while paused is not forwarded to the monitor.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		resumed = false;
		pausePlayback();

	}


	/**
	 * resumed is set first so start notifications from the resumed player pass
	 * notifyPlaybackStart's check.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
		resumePlayback();
	}

	/**
	 * Only a paused player is restarted, and only for autostart data. For example, state 4 with
	 * rounded and stroked set calls start, while state 3 does nothing.
	 */
	public void resumePlayback()
	{
        if( videoPlayer == null)
            return;

		// 4: paused
		if (videoPlayer.getState() == 4)
        if (isAutoStart())
            videoPlayer.start();



	}

	public void pausePlayback()
	{

		if (videoPlayer != null)

			videoPlayer.pause();

	}


    /**
     * Non-interactive data gets no touch handling. Each event goes to the gesture detector first.
     * During a pinch, the scale detector takes every event except up and cancel; otherwise down
     * and move are consumed so the later events of the gesture keep arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){

        if(!((ShapeVO)getData()).interactive)
            return false;

        if (gestureDetector != null){
            gestureDetector.onTouchEvent(event);
        }

        // Get the action that was done on this touch event
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // while scaling, every event except up and cancel goes to the scale detector
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP && scaling && scaleDetector != null)
            return scaleDetector.onTouchEvent(event);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                return true;
            }

            // A second finger starts a pinch only if it lands strictly inside the measured bounds.
            // For a 400 by 300 view, a pointer at x 0 or x 400 is rejected and the event is not
            // consumed. disallowParentIntercept(true) is called before scaling starts.
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                int pointerIndex = event.getActionIndex();
                int x = (int) event.getX(pointerIndex);
                int y = (int) event.getY(pointerIndex);

                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                if (scaleDetector != null && (x > 0 && x < width) && (y > 0 && y < height))
                {
                    disallowParentIntercept(true);
                    scaling = true;
                    // scaleDetector is null for non-shadowed data, so scaling is entered only when it exists.
                    return scaleDetector.onTouchEvent(event);
                }

                return false;

            }
            // Ending the gesture always leaves scaling mode and returns false, so the event is not
            // consumed here.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                scaling = false;

                return false;
            }
            case MotionEvent.ACTION_MOVE:
            {
                return true;
            }

        }
        // Remaining actions, such as a non-primary pointer going up, are consumed.
        return true;
    }

	/**
	 * Another view started exclusive playback, so this player pauses if it is playing and the icon
	 * is refreshed; calls from this page itself are ignored.
	 */
	@Override
	public void onExclusivePlaybackStart(InteractiveView sender)
	{
		if (equals(sender))
			return;

		if (videoPlayer != null && videoPlayer.isPlaying())
		{
			videoPlayer.pause();
            updateIconVisibility();
		}


	}

	/**
	 * Nothing is done when another view stops, so a video paused by onExclusivePlaybackStart stays
	 * paused.
	 */
	@Override
	public void onExclusivePlaybackStop(InteractiveView sender)
	{
		if (equals(sender))
			return;

	}


    /**
     * Each call builds a new detector with a fresh ScaleListener.
     */
    protected ScaleGestureDetector createScaleDetector(){
		return new ScaleGestureDetector(getContext(), new ScaleListener());
	}

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

		/**
		 * Returning true lets the detector go on to deliver onScale for this gesture.
		 */
		@Override
		public boolean onScaleBegin (ScaleGestureDetector detector)
		{
			return true;
		}

		/**
		 * A pinch asks for a zoom only past a threshold: outward beyond 1.05 in the normal state,
		 * or inward below 0.95 in the zoomed state while the controller is hidden, and never
		 * during a running zoom. Returning false lets ScaleGestureDetector keep accumulating, so a
		 * span going from 100 to 104 (1.04) waits, and a later 106 (1.06) triggers onZoom.
		 * Returning true consumes the scale.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector){

            if(zoomState == 2 && detector.getScaleFactor() > 1.05F){
					if(listener != null && listener instanceof SelectionListener && !zooming)
					{
											((SelectionListener) listener).onZoom((ShapeVO) getData(), zoomListener);

						return true;
					}
            }else if(zoomState == 1 && detector.getScaleFactor() < 0.95F){

                if(mediaController != null && !mediaController.isShowing())
					if(listener != null && listener instanceof SelectionListener && !zooming){

						((SelectionListener) listener).onZoom((ShapeVO) getData(), zoomListener);

						return true;
					}

            }

            return false;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector){
			super.onScaleEnd(detector);

		}
	}

    /**
     * Hides the play icon while the video plays or the page is zoomed, shows it otherwise, and
     * leaves it alone during a zoom.
     */
    protected void updateIconVisibility(){
        if(iconView == null)
            return;

        if(zooming)
            return;

        if(videoPlayer.isPlaying() || zoomState == 1)
            iconView.setVisibility(View.GONE);
        else
            iconView.setVisibility(View.VISIBLE);
    }

	protected InteractiveView.GestureListener createGestureHandler()
	{
		return new VideoGestureListener();
	}

    /**
     * Looping follows the stroked flag, and the path from label is set only when rounded is set.
     * Without rounded the player is created with no source until togglePlayback sets one.
     */
    protected void setupVideo(ShapeVO data){
		ensurePlayer();

		videoPlayer.setLooping(data.stroked);
        if(data.rounded)
		    videoPlayer.setVideoPath(data.label);

    }

    /**
     * The player fills the page and is inserted at child index 0, so it is drawn beneath later
     * children; repeated calls reuse it.
     */
    protected void ensurePlayer(){
        if(videoPlayer != null)
            return;

        videoPlayer = new VideoPlayerView(getContext());
        addView(videoPlayer, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayer.setOnVideoPlayerListener(playbackListener);

    }

     /**
      * Every playback transition refreshes the play icon. Start reports a start to the
      * exclusive-playback monitor, while stop, pause and completion each report a stop.
      * Full-screen, error and orientation events are ignored.
      */
     private VideoPlayerView.OnVideoPlayerListener playbackListener = new VideoPlayerView.OnVideoPlayerListener()
	{
		@Override
		public void onFullScreen(boolean isFullscreen)
		{


		}

		@Override
		public void onError(int arg0, String arg1)
		{
		}

		@Override
		public void onStopPlayback()
		{
            updateIconVisibility();
            notifyPlaybackStop();
		}

        @Override
        public void onRequestedOrientation(int requestedOrientation)
        {

        }

		@Override
		public void onStartPlayback()
		{
            updateIconVisibility();
            notifyPlaybackStart();
		}

		@Override
		public void onPausePlayback()
		{
            updateIconVisibility();
            notifyPlaybackStop();
		}

        @Override
		public void onCompletion()
		{
            updateIconVisibility();
            notifyPlaybackStop();
		}

	};

     @Override
        protected int getDoubleIconResources(){
            return ResourcesUtil.getResId(getContext(), "video_icon_double", ResourcesUtil.Type.DRAWABLE);

        }

     @Override
        protected int getNormalIconResources(){
            return ResourcesUtil.getResId(getContext(), "video_icon", ResourcesUtil.Type.DRAWABLE);
        }

     /**
      * Centers the icon: for maxX 400 and an icon 64 wide, x becomes (400 - 64) / 2 = 168.
      */
     @Override
     protected void layoutIcon(int maxX, int maxY)
     {
         super.layoutIcon(maxX, maxY);

         if (iconView != null)
         {
             iconView.setX((maxX-iconSize.x)/2);
             iconView.setY((maxY-iconSize.y)/2);
         }
     }

         /**
          * Forwards a start to the monitor only when the page is resumed, has data with the dashed
          * flag set, and has a monitor. Failing any check drops the notification silently.
          */
         protected void notifyPlaybackStart(){

        if(!resumed)
            return;

        if(getData() == null)
            return;

        if(!((ShapeVO) getData()).dashed)
            return;

        if (exclusivePlaybackMonitor != null){
            exclusivePlaybackMonitor.notifyExclusivePlaybackStart(this);
            logger.debug("OnStartPlayback " + ((ShapeVO) getData()).uid);
        }
    }

    /**
     * Uses the same checks as notifyPlaybackStart, reporting a stop instead.
     */
    protected void notifyPlaybackStop(){

        if(!resumed)
            return;

        if(getData() == null)
            return;

        if(!((ShapeVO) getData()).dashed)
            return;

        if (exclusivePlaybackMonitor != null){
            exclusivePlaybackMonitor.notifyExclusivePlaybackStop(this);
            logger.debug("OnStopPlayback " + ((ShapeVO) getData()).uid);
        }
    }

     /**
      * Taps do nothing during a zoom. A player that is neither playing nor paused gets its source
      * set from label again; a playing or paused one is toggled between pause and start.
      */
     protected void togglePlayback(){

         if(videoPlayer == null)
            return;

        if(zooming)
            return;

        // 3: playing, 4: paused
        if(videoPlayer.getState() != 3 && videoPlayer.getState() != 4)
            {
                    String label = ((ShapeVO) getData()).label;
                    videoPlayer.setVideoPath(label);
            }
            else{
                if(videoPlayer.isPlaying())
                        videoPlayer.pause();
                    else
                        videoPlayer.start();

            }

    }

    /**
     * getContext() must be an AppCompatActivity, or the cast throws, and the method returns early
     * when there is no support action bar. The current options and title are saved, then a custom
     * title layout showing the data's title is installed. The controller is attached here but left
     * hidden, so the first tap in the zoomed state shows it.
     */
    public void enterFullScreen(){

        AppCompatActivity context = (AppCompatActivity)getContext();
        if(context == null)
            return;

        actionBar = context.getSupportActionBar();
        if(actionBar == null)
            return;

        // Saved before setDisplayOptions overwrites them; swapping these steps would make
        // exitFullScreen restore the custom-view-only options.
        savedDisplayOptions = actionBar.getDisplayOptions();
        if(actionBar.getTitle() != null)
            savedTitle = actionBar.getTitle().toString();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(ResourcesUtil.getResId(getContext(), "full_screen_video_custom_action_bar", ResourcesUtil.Type.LAYOUT));
        TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(ResourcesUtil.getResId(getContext(), "fullScreenVideoActionBarTitle", ResourcesUtil.Type.ID));

        ShapeVO shapeVO = (ShapeVO)getData();
        if(shapeVO != null && shapeVO.title != null)
            actionBarTitle.setText(shapeVO.title);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        setupController();
        hideController();

     }
    /**
     * Restores the saved display options and title on a freshly fetched action bar and hides the
     * controller. The controller stays attached until teardownController.
     */
    public void exitFullScreen(){

        AppCompatActivity context = (AppCompatActivity)getContext();

        if(context == null)
            return;

        ActionBar actionBar;
        actionBar = context.getSupportActionBar();
        if(actionBar != null){
            actionBar.setCustomView(null);
            actionBar.setDisplayOptions(savedDisplayOptions);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            if(savedTitle != null)
                actionBar.setTitle(savedTitle);
        }

        hideController();

      }

    protected void hideController(){

        if( mediaController != null){
            if(mediaController.isShowing())
                mediaController.hide();
        }
    }
    protected void showController(){
        if( mediaController != null){
            if(!mediaController.isShowing())
                mediaController.show();
        }
    }

    /**
     * Ignored during a zoom so a pinch does not also flip the controller.
     */
    protected void toggleController(){

        if(zooming)
        return;

        if( mediaController != null){
            if(mediaController.isShowing())
                hideController();
            else
                showController();
        }

    }
    /**
     * Reuses an existing controller. Each call re-attaches the visibility listener, anchors the
     * controller to this page and makes this page its MediaPlayerControl, so its buttons drive
     * videoPlayer through start, pause and seekTo.
     */
    protected void setupController()
	{
		if (mediaController == null)
            mediaController = createController();

        mediaController.setOnvideoFrameMediaControllerListener(controllerListener);
        mediaController.setFullScreen(true);
        mediaController.setAnchorView(this);
        mediaController.setMediaPlayer(this);
		mediaController.setEnabled(true);
	}

    protected VideoMediaController createController(){
        return new VideoMediaController(getContext());
    }

    /**
     * Detaches the controller from this page and its listener before dropping it; the next
     * setupController builds a new one.
     */
    protected void teardownController()
	{
		if (mediaController != null)
		{
			mediaController.setEnabled(false);
			mediaController.setAnchorView(null);
		    mediaController.setOnvideoFrameMediaControllerListener(null);
            mediaController = null;
		}
	}

    /**
     * Ties the status bar to the controller: it is shown while the controls are shown and hidden
     * along with them.
     */
    private VideoMediaController.VisibilityListener controllerListener = new VideoMediaController.VisibilityListener()
    {
        @Override
        public void onShow()
        {
            WindowAppearanceUtil.showStatusBar(getContext());
        }

        @Override
        public void onHide()
        {
            WindowAppearanceUtil.hideStatusBar(getContext());
        }


    };


    ///////////////////////////////////// zoom management ////////////////////////////////
	@Override
	public void setZoomer(ZoomManager.ZoomState zoomer)
	{
		this.zoomer = zoomer;
	}

	@Override
	public ZoomManager.ZoomState getZoomer()
	{
		return this.zoomer;
	}
	/**
	 * Records the target state and marks a zoom as running. The icon update runs before zooming is
	 * set, so it still takes effect: going to state 1 hides the icon, while going back to 2 hides
	 * the controller instead.
	 */
	@Override
	public void onZoomStart(int zoomState){

						this.zoomState = zoomState;

			if(zoomState == 1)
            updateIconVisibility();
			else {
            hideController();
        }

		zooming = true;
	}

	@Override
	public void onZoomProgress(int zoomState, float zoomProgress)

	{


	}

	/**
	 * Clears zooming before switching the action bar, so the icon update at the end runs. Ending
	 * in state 2 restores the normal action bar; any other state enters full screen.
	 */
	@Override
	public void onZoomEnd (int zoomState)
	{

				this.zoomState = zoomState;
		zooming = false;
		if (zoomState == 2)
		{
			exitFullScreen();
		}

		else
		{
			enterFullScreen();
		}

        updateIconVisibility();
	}


	/**
	 * These controller-facing methods delegate to videoPlayer and do nothing or return zero
	 * without one. The capability checks below always report true, and the audio session and
	 * buffer percentage are always 0.
	 */
	@Override
	public void start ()
	{
		if (videoPlayer != null)
			videoPlayer.start();
	}

	@Override
	public void pause ()
	{
		if (videoPlayer != null)
			videoPlayer.pause();
	}

	@Override
	public int getDuration ()
	{
		return videoPlayer != null ? videoPlayer.getDuration() : 0;
	}

	@Override
	public void seekTo (int pos)
	{
		if (videoPlayer != null)
			videoPlayer.seek(pos);
	}

	@Override
	public boolean canPause ()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward ()
	{
		return true;
	}

	@Override
	public boolean canSeekForward ()
	{
		return true;
	}


	@Override
	public int getAudioSessionId ()
	{
		return 0;
	}

    @Override
    public int getBufferPercentage () {
        return 0;
    }

	@Override
	public View getToucDelegate ()
	{
		return null;
	}

	/////////////////////////////////// interaction listener //////////////////////////////////////////
	public interface SelectionListener extends InteractionListener
	{
		/**
		 * Called on a tap when no player exists.
		 */
		void onSelected(ShapeVO data);
		/**
		 * Called from the scale listener to ask for a zoom; view receives the zoom callbacks.
		 */
		void onZoom(ShapeVO data, ZoomManager.Zoomable view);

	}

	class VideoGestureListener extends InteractiveView.GestureListener
	{

		/**
		 * Non-interactive data ignores taps. Without a player, the tap selects the data through
		 * the listener. With one, a normal-state tap toggles playback and a zoomed-state tap
		 * toggles the controller.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			ShapeVO data = (ShapeVO) getData();
			if (!data.interactive)
			{
				return false;
			}


			if (videoPlayer == null)
            {
				if (listener != null && listener instanceof SelectionListener)
					((SelectionListener) listener).onSelected(data);
			}
			else {
				if(zoomState == 2) {
                    togglePlayback();
                }else{
                    toggleController();
                }
			}

			return true;
		}

		/**
		 * Double taps are not handled.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event){
			return false;
		}


		/**
		 * Returns the data's interactive flag as the detector's answer to a down event.
		 */
		@Override
		public boolean onDown(MotionEvent arg0)
		{

			return ((ShapeVO) getData()).interactive;

		}

	}




}
