package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.widget.MediaController;

/**
 * MediaController that is only shown while in full screen, and hidden there or once out of it
 * while still showing, notifying a listener of its visibility changes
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
    	if(isFullScreen() || isShowing()){
    		// Hiding is ignored outside full screen unless the controller is still showing, as
    		// after leaving full screen before it hid.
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
