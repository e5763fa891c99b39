/*
 * Full-screen activity for a gallery group passed in the intent as a GroupVO.GroupVOParcelable
 * under "GalleryParcelable". onCreate unwraps the group, binds it to a private GalleryView
 * subclass that has no pinch detector and no controls, and makes that view the whole content. Its
 * pages are built by a private adapter whose image views size themselves from their measured
 * bounds. A zoom reported by the view closes the activity, and a single tap toggles the system UI.
 * Lifecycle callbacks keep ApplicationManager informed of the current, resumed and paused
 * activity.
 */
package com.brisanor.android.cmn;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import com.brisanor.android.cmn.adapters.PageAdapter;
import com.brisanor.android.cmn.events.GallerySingleTapEvent;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.models.interactivity.GroupVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.ui.GalleryImageView;
import com.brisanor.android.cmn.ui.ZoomManager;
import com.brisanor.android.cmn.ui.interactive.GalleryView;
import com.brisanor.android.cmn.ui.interactive.InteractiveView;

import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity implements GalleryView.GalleryListener {
	
	private GroupVO gallery;
	private FullScreenGalleryView galleryView;
	/**
	 * Listener given to the view; the activity's own GalleryListener methods do nothing, and this
	 * one finishes the activity when the view reports a zoom.
	 */
	private GalleryView.GalleryListener zoomListener = new GalleryView.GalleryListener() {
		
		@Override
		public void onZoom(GroupVO gallery, ZoomManager.Zoomable view) {
			finish();
		}
		
		@Override
		public void onSelected(GroupVO gallery) {}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen; the item is still passed to super afterwards.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if(gallery != null) {
			gallery = null;
		}
		if(galleryView != null) {
			// The cast picks the InteractionListener overload of setListener for the null
			// argument; the listener is detached before leaving fullscreen and clearing, so no
			// callback reaches the finishing activity.
			galleryView.setListener((InteractiveView.InteractionListener) null);
			galleryView.exitFullScreen();
			galleryView.clear();
			galleryView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationManager.getInstance().setCurrentActivity(this);

		Parcelable parcelable = getIntent().getParcelableExtra("GalleryParcelable");
		// If the extra is missing or of another type, no content view is set and the activity
		// stays empty.
		if(parcelable != null && parcelable instanceof GroupVO.GroupVOParcelable) {
			gallery = ((GroupVO.GroupVOParcelable)parcelable).getGroup();
			
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			galleryView = new FullScreenGalleryView(this);
			galleryView.setLayoutParams(layoutParams);
			// The group's own frame is used as the parent frame.
			galleryView.bind(gallery, gallery.frame);
			galleryView.setListener(zoomListener);
			
			setContentView(galleryView);
			// Fullscreen is entered only after the view is set as content.
			galleryView.enterFullScreen();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered again on start so that returning from another screen makes this the current
		// activity once more.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(galleryView != null) {
			// A new layout pass lets the pages re-measure for the new orientation or size.
			galleryView.requestLayout();
		}
	}

	@Override
	public void onSelected(GroupVO gallery) {/*skip*/}
	
	@Override
	public void onZoom(GroupVO gallery, ZoomManager.Zoomable view) {/*skip*/}



	private class GalleryPageView extends GalleryImageView {
		public GalleryPageView(Context context) {
			super(context);
		}

		@Override
		protected Point getDisplaySize() {
			// Measured size instead of the screen size, so images fit the view's actual bounds.
			return new Point(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	private class GalleryPageAdapter extends PageAdapter {
		public GalleryPageAdapter(Context context, Frame originFrame, ArrayList<PageFrame> pageFrames) {
			super(context, originFrame, pageFrames);
		}

		@Override
		protected GalleryImageView createImageView() {
			// The adapter creates the measured-size page views instead of the default image view.
			return new GalleryPageView(context);
		}
	}

	private class FullScreenGalleryView extends GalleryView {
		public FullScreenGalleryView(Context context) {
			super(context);
		}

		@Override
		public void bind(ParsedElement _instance, Frame _parentFrame) {
			super.bind(_instance, _parentFrame);

			// Set after super.bind, so any zoom mode or detector that bind assigned is
			// overwritten; setupViewPager runs last with these values.
			zoomMode = 1;
			scaleDetector = createScaleDetector();

			setupViewPager();
		}

		@Override
		protected PageAdapter createAdapter(GroupVO group) {
			return new GalleryPageAdapter(this.getContext(), group.frame, group.items);
		}

		@Override
		protected boolean getDisplayHomeAsUpEnabled() {
			return true;
		}

		@Override
		protected ScaleGestureDetector createScaleDetector() {
			// Returning null means no pinch gestures are detected in this fullscreen view.
			return null;
		}

		@Override
		protected void setupControls() {}

		@Override
		public void onEventMainThread(GallerySingleTapEvent _event) {
			// A single tap on a page shows or hides the system UI.
			toggleSystemUi();
		}

	}
}
