package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.widget.MediaController;

/**
 * MediaController that is only shown or hidden while in full screen,
 * notifying a listener of its visibility changes
 *
 */
public class VideoMediaController extends MediaController {

	private VisibilityListener listener;
	private boolean fullScreen = false;
	
	public VideoMediaController(Context context) {
		super(context);
	}
	
	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setOnvideoFrameMediaControllerListener(VisibilityListener listener){
		this.listener = listener;
	}

    @Override
    public void show(int timeout) {
    	// Outside full screen the call is dropped entirely, so the controller never appears and
    	// the listener is not told.
    	if(isFullScreen()){
    		super.show(timeout);
    		if(listener != null){
    			listener.onShow();
    		}
    	}
    }

    @Override
    public void show() {
    	if(isFullScreen()){
    		super.show();
    		if(listener != null){
    			listener.onShow();
    		}
    	}
    }

    @Override
    public void hide() {
    	if(isFullScreen()){
    		// Hiding is also ignored outside full screen, so leaving full screen before hiding
    		// leaves the controller as it was.
    		super.hide();
    		if(listener != null){
    			listener.onHide();
    		}
    	}
    }
    
    /**
 	 * Interface let notify when the visibility of the controller is changed
 	 *
 	 */
    public interface VisibilityListener{
    	public void onShow();
    	public void onHide();
    }
}
