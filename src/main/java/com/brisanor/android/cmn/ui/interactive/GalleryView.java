/*
 * Shows a GroupVO's images in a pager and drives zooming between fit mode (2) and full screen (1).
 * bind builds the pager, adapter, scale detector and description view only for an expanded group
 * and registers with EventBus; clear releases them and unregisters. Pinches reach the
 * ScaleGestureDetector through onInterceptTouchEvent and onTouchEvent, and GalleryScaleListener or
 * a PinchOutEvent ask the GalleryListener to zoom, passing this view as the Zoomable. onZoomStart,
 * onZoomProgress and onZoomEnd then update zoomMode and zooming, swap image scale types and enter
 * or leave full screen, where the action bar is replaced and single taps toggle the status bar and
 * description.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisanor.android.cmn.adapters.GalleryAdapter;
import com.brisanor.android.cmn.events.GallerySingleTapEvent;
import com.brisanor.android.cmn.events.PageSingleTapEvent;
import com.brisanor.android.cmn.events.PinchOutEvent;
import com.brisanor.android.cmn.models.interactivity.GroupVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.ui.GalleryImageView;
import com.brisanor.android.cmn.ui.GalleryPager;
import com.brisanor.android.cmn.ui.LibraryDescriptionView;
import com.brisanor.android.cmn.ui.ScrollablePager;
import com.brisanor.android.cmn.ui.ZoomManager;
import com.brisanor.android.cmn.utils.ResourcesUtil;
import com.brisanor.android.cmn.utils.WindowAppearanceUtil;

import de.greenrobot.event.EventBus;

/**
 * Interactive View to manage gallery 
 * 
 *
 */
public class GalleryView extends InteractiveView
		implements ZoomManager.Zoomable {

	/**
	 * Set by a pinch-out request or onZoomStart and cleared only in onZoomEnd; while true, new
	 * zoom requests are dropped.
	 */
	private boolean zooming = false;
	// zoom modes: 1 = zoomed to 100 (full screen), 2 = zoomed to fit
	protected int zoomMode = 2;
	/**
	 * FIT_CENTER by default; bind switches expanded galleries to CENTER_CROP and onZoomProgress
	 * swaps between the two during a zoom.
	 */
	protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	/**
	 * onSelected reports a tap on a collapsed gallery; onZoom receives this view as the Zoomable
	 * that the zoom callbacks are made on.
	 */
	public interface GalleryListener extends InteractionListener {
		void onSelected(GroupVO data);
		void onZoom(GroupVO data, ZoomManager.Zoomable view);
	}

	public GalleryView(Context context) {
		super(context);
	}

	@Override
	protected GestureDetector.OnGestureListener createGestureListener() {
		return createTapListener();
	}

	class GalleryTapListener extends GestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (listener != null && listener instanceof GalleryListener) {
				// Only a collapsed group is reported as selected; on an expanded one the tap is
				// returned unconsumed.
				if(!((GroupVO) getData()).expanded){
					((GalleryListener) listener).onSelected((GroupVO) getData());
					return true;
				}
			}
			return false;
		}
	}

	// ZOOM LOGIC

	/**
	 * Handles a single tap on one of the gallery images.
	 * NOTE: only handled if the tapped image belongs to this view's pager and the gallery is expanded.
	 * When zoomed to 100 it toggles the system ui, otherwise the tap is forwarded as a page tap.
	 * @param event
	 */
	public void onEventMainThread(GallerySingleTapEvent event) {
		if (event.getView() instanceof GalleryImageView) {
			// The event carries the tapped image, so the parent check keeps taps on other
			// galleries' pagers out of this view.
			if (((GalleryImageView) event.getView()).getParent() == this.viewPager && getGalleryData().expanded) {
				if (zoomMode == 1) {
					toggleSystemUi();
				} else {
					// In fit mode the tap is re-posted as a page tap with this view as its source.
					EventBus.getDefault().post(new PageSingleTapEvent(event.getMotionEvent(), this));
				}
			}
		}
	}

	/**
	 * Handles a pinch out.
	 * NOTE: only handled when zoomed to 100 and no zoom is in progress.
	 * @param event
	 */
	public void onEventMainThread(PinchOutEvent event) {
		if (listener != null && listener instanceof GalleryListener) {
			if (zoomMode == 1) {
				if(!zooming) {
					// Set before calling onZoom so a burst of pinch-out events yields a single
					// zoom request until onZoomEnd clears it.
					zooming = true;
					//delegate as if the zoomCallback is this view.
					((GalleryListener) listener).onZoom((GroupVO) getData(), zoomCallback);
				}
			}
		}
	}

	//ZOOM DECLARATION VARIABLES
	private ZoomManager.ZoomState zoomer;
	/**
	 * The view itself, handed to onZoom so the zoom callbacks land here.
	 */
	protected final ZoomManager.Zoomable zoomCallback = this;
	protected ScaleGestureDetector scaleDetector;
	/**
	 * Copy of the last ACTION_DOWN, replayed into the scale detector when a second finger lands;
	 * recycled on up or cancel.
	 */
	private MotionEvent downEvent;

	public GalleryPager getViewPager() {
		return viewPager;
	}

	public GroupVO getGalleryData(){
		if(data == null) {return null;}
		return (GroupVO)data;
	}
	//END
	//VIEWPAGER DECLARATION VARIABLES
	protected GalleryPager viewPager;
	protected GalleryAdapter adapter;
	private TextView counterView;
	//END
	
	//UI DECLARATION VARIABLES
	private ActionBar actionBar;
	private LibraryDescriptionView descriptionView;
	private boolean chromeVisible = false;
	private int savedDisplayOptions;
	private String savedTitle;
	//END

	@Override
	public void bind(ParsedElement data, Frame frame) {

		super.bind(data, frame);
		GroupVO group = data instanceof GroupVO ? (GroupVO) data : null;

		// Without a GroupVO only the base binding is done and no EventBus registration happens.
		if(group == null) return;

		// Only expanded galleries get a scale detector, pager and description; a collapsed one
		// stays a tappable marker.
		if(group.expanded){
			this.scaleType = ImageView.ScaleType.CENTER_CROP;
			scaleDetector = createScaleDetector();
			setupViewPager();
			setupControls();
		}

		// Guards against registering the same subscriber twice when bind runs again.
		if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

	}
	
	@Override
	public void clear() {
		super.clear();
		if(viewPager != null){
			// Listeners are detached first so the pager cannot call back into this view while it
			// is torn down.
			viewPager.setOnPageChangeListener(null);
			viewPager.setOnTouchListener(null);
			if(adapter != null){
				adapter.release();
				adapter = null;
			}
			viewPager.removeAllViews();
			removeView(viewPager);
			viewPager = null;
		}
		if(descriptionView != null){
			descriptionView.releaseTextView();
			removeView(descriptionView);
			descriptionView = null;	
		}
		
		if(actionBar != null){
			actionBar = null;
		}
		if(counterView != null){
			counterView = null;
		}
		if(scaleDetector != null){
			scaleDetector = null;
		}
		if(zoomer != null) {
			// The zoom state is reset before the reference is dropped.
			zoomer.reset();
			zoomer = null;
		}
		EventBus.getDefault().unregister(this);
	}

	//========= [EVENT INTERCEPTORS]


	/**
	 * Allows to keep or release downEvent depending on different touch events
	 * Intercepts a second pointer inside the view to start the pinch
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN matches
		// whatever its index.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// Runs before the early returns below, so the saved copy is released even when zooming is
		// off.
		if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
			/**
			 * A change in the event must be treated for the pinch event interceptor catch the correct event
			 */
			if(this.downEvent != null) {
				downEvent.recycle();
				downEvent = null;
			}
		}

		// No scale detector means a collapsed gallery, which never intercepts.
		if(scaleDetector == null) return false;

		// In full-screen mode nothing is intercepted, so the pager keeps every touch.
		if(zoomMode == 1) return false;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Copied because the framework reuses the event object after dispatch.
				this.downEvent = MotionEvent.obtain(ev);
				return false;
			case MotionEvent.ACTION_POINTER_DOWN: {
				int index = ev.getActionIndex();
				int x = (int) ev.getX(index);
				int y = (int) ev.getY(index);

				// The second pointer must lie strictly inside the view; with a width of 600, x=0
				// or x=600 is rejected.
				if ((x > 0 && x < getWidth()) && (y > 0 && y < getHeight())) {
					disallowParentIntercept(true);
					// Replays the saved down so the detector sees the gesture from its start;
					// returning true claims the rest of the stream.
					scaleDetector.onTouchEvent(downEvent);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the stream coming to this view.
		if (this.scaleDetector != null) this.scaleDetector.onTouchEvent(event);
		if (this.gestureDetector != null) this.gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Overridable
	 */
	protected ScaleGestureDetector createScaleDetector(){
		return new ScaleGestureDetector(getContext(), new GalleryScaleListener());
	}

	/**
	 * GalleryScaleLister : works the same way of a GestureDetector Listener 
	 *
	 */
	public class GalleryScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {


		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Fit mode reacts only to a spread (factor above 1.05), full screen only to a pinch
			// (below 0.95). Returning false lets the detector keep accumulating, so steps of 1.02
			// add up until they pass 1.05.
			if (zoomMode == 2) {

				/** SCALES UP BEHAVIOUR */
				if(detector.getScaleFactor() > 1.05f){

					if (listener != null && listener instanceof GalleryListener) {
						if(!zooming){
							((GalleryListener) listener).onZoom((GroupVO) getData(), zoomCallback);
							return true;
						}
					}
				}
			} else if (zoomMode == 1) {

				/** SCALES DOWN BEHAVIOUR */
				if(detector.getScaleFactor() < 0.95f) {

					if (listener != null && listener instanceof GalleryListener) {
						if(!zooming) {
							((GalleryListener) listener).onZoom((GroupVO) getData(), zoomCallback);
							return true;
						}
					}
				}
			}

			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Accepting the start is needed for the detector to report onScale at all.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	}

	protected void showDescription(){
		if(descriptionView == null) return;
		// The caption comes from the adapter for the page now shown.
		String text = ((GalleryAdapter) viewPager.getAdapter()).getDescription(viewPager.getCurrentItem());
		descriptionView.setDescription(text);
		descriptionView.fadeIn();
	}
	
	protected void hideDescription(){
		if(descriptionView == null) return;
		descriptionView.setDescription(null);
		descriptionView.fadeOut();
	}

	private ScrollablePager.OnPageChangeListener pageChangeListener = new ScrollablePager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int i) {
		}

		@Override
		public void onPageScrolled(int i, float v, int i1) {
			// Any page movement hides the status bar and description.
			hideSystemUi();
		}

		@Override
		public void onPageSelected(int i) {
			// Keeps the "n/total" counter in step with the selected page.
			updateCounter();
		}

	};
	private View.OnTouchListener touchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			return false;
		}
	};
	
	protected void setupViewPager(){
		
		// Reuses an existing pager and only resets its layout; index 0 draws it beneath the
		// description and icon added later.
		GroupVO group = (GroupVO)getData();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if(viewPager == null){
			viewPager = new GalleryPager(getContext());
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setBackgroundColor(Color.BLACK);
			addView(viewPager, 0, params);
		}else{
			viewPager.setLayoutParams(params);
		}
		
		// A fresh adapter per call, taking the current scale type.
		adapter = createAdapter(group);
		adapter.setScaleType(this.scaleType);
		viewPager.setAdapter(adapter);
		viewPager.setSelected(true);
		// Every setup starts at the first image.
		viewPager.setCurrentItem(0);
		requestLayout();
	}
	
	protected GalleryAdapter createAdapter(GroupVO data){
		return new GalleryAdapter(getContext(), data.basePath, data.items);
	}
	
	/**
	 * The gallery on a page shows its images' descriptions; the full-screen one makes its own
	 * controls when it enters full screen.
	 */
	protected void setupControls(){
		// Creates the description view only once for the page gallery.
		if(descriptionView == null) createDescriptionView();
	}

	protected void createDescriptionView(){
		FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		descriptionView = new LibraryDescriptionView(getContext());
		addView(descriptionView, descParams);
		// Starts hidden; showDescription fades it in.
		descriptionView.setVisibility(INVISIBLE);
	}

    @Override
    protected int getDoubleIconResources() {
        // Expanded galleries show the swipe icon, collapsed ones the touch icon.
        return ((GroupVO)getData()).expanded ? ResourcesUtil.getResId(getContext(),"swipe_horizontal_icon_double", ResourcesUtil.Type.DRAWABLE) :  ResourcesUtil.getResId(getContext(),"touch_icon_double", ResourcesUtil.Type.DRAWABLE);
    }

    @Override
    protected int getNormalIconResources() {
        return ((GroupVO)getData()).expanded ? ResourcesUtil.getResId(getContext(),"swipe_horizontal_icon", ResourcesUtil.Type.DRAWABLE) :  ResourcesUtil.getResId(getContext(),"touch_icon", ResourcesUtil.Type.DRAWABLE);
    }

	@Override
	protected void layoutIcon(int left, int top) {
		super.layoutIcon(left, top);
		if (iconView != null) {
			// Same offset as the other markers: the icon's size up and to the left of the given
			// point.
			iconView.setX(left - iconSize.x);
			iconView.setY(top - iconSize.y);
		}
	}
	
	protected GestureListener createTapListener() {
		return new GalleryTapListener();
	}
	
	
	protected void updateCounter(){
		GroupVO group = (GroupVO)getData();
		if(counterView == null || group == null || viewPager == null){return;}
		// Shown 1-based, e.g. item index 2 of 10 images reads "3/10".
		int current = viewPager.getCurrentItem()+1;
		int tot = group.items.size();
		counterView.setText(current+"/"+tot);
	}
	
	/**
	 * Fullscreen 100% zoom procedure
	 */
	public void enterFullScreen(){
		// Builds a description view for the full-screen captions.
		createDescriptionView();
		AppCompatActivity activity = (AppCompatActivity)getContext();
		if (activity == null) {
			return;
		}
		this.actionBar = activity.getSupportActionBar();
		
		// Without an action bar no chrome is set up, and hideSystemUi and showSystemUi stay
		// no-ops.
		if(this.actionBar == null){return;}
		// Display options and title are saved here so exitFullScreen can put them back.
		this.savedDisplayOptions = this.actionBar.getDisplayOptions();
		if(this.actionBar.getTitle() != null){
			this.savedTitle = this.actionBar.getTitle().toString();
		}
		// Only the custom view is shown, which holds the counter and title looked up below.
		this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.actionBar.setCustomView(ResourcesUtil.getResId(getContext(), "full_screen_gallery_custom_action_bar", ResourcesUtil.Type.LAYOUT));

		this.counterView = (TextView) this.actionBar.getCustomView().findViewById(ResourcesUtil.getResId(getContext(), "fullScreenGalleryActionBarCounter" ,ResourcesUtil.Type.ID) );
		TextView title = (TextView) this.actionBar.getCustomView().findViewById( ResourcesUtil.getResId(getContext(), "fullScreenGalleryActionBarTitle" ,ResourcesUtil.Type.ID));
		GroupVO data = (GroupVO)getData();
		if(data != null && data.title != null){
			title.setText(data.title);
		}
		this.actionBar.setDisplayHomeAsUpEnabled(getDisplayHomeAsUpEnabled());
        this.actionBar.setDisplayUseLogoEnabled(true);
		this.actionBar.setDisplayShowHomeEnabled(true);
		this.actionBar.setDisplayShowTitleEnabled(true);
		// Full screen starts with the status bar and description hidden.
		hideSystemUi();
	}

	protected boolean getDisplayHomeAsUpEnabled(){
		return true;
	}

	/**
	 * Exit fullscreen procedure
	 */
	public void exitFullScreen(){
		// Restores the saved options and title; nothing happens if full screen never found an
		// action bar.
		if(this.actionBar != null){
			this.actionBar.setCustomView(null);
			this.actionBar.setDisplayOptions(this.savedDisplayOptions);
			this.actionBar.setDisplayUseLogoEnabled(true);
			this.actionBar.setDisplayShowTitleEnabled(true);
			if(this.savedTitle != null){
				this.actionBar.setTitle(this.savedTitle);
			}
		}
	}
	
	//UI MANAGEMENT
	/**
	 * Hide System ui  (status bar and description) from view
	 */
	protected void hideSystemUi(){
		// Does nothing until enterFullScreen has found an action bar.
		if(this.actionBar == null){return;}
		WindowAppearanceUtil.hideStatusBar(getContext());
		hideDescription();
		chromeVisible = false;
	}

	/**
	 * Show status bar and controls
	 */
	protected void showSystemUi(){
		if(this.actionBar == null){return;}
		WindowAppearanceUtil.showStatusBar(getContext());
		showDescription();
		
		updateCounter();

		chromeVisible = true;
	}
	
	/**
	 * Toggle ui visibility from view
	 */
	protected void toggleSystemUi(){
		// chromeVisible holds the last state set by hideSystemUi or showSystemUi.
		if(chromeVisible){
			hideSystemUi();	
		}else{
			showSystemUi();	
		}
	}

	// < Zoomable >

	@Override
	public void setZoomer(ZoomManager.ZoomState zoomer) {
		this.zoomer = zoomer;
	}

	@Override
	public ZoomManager.ZoomState getZoomer() {
		return this.zoomer;
	}

	@Override
	public void onZoomStart(int zoomTo) {
		// zoomMode takes the target at the start, so the interceptor and scale listener already
		// act on it during the animation.
		zoomMode = zoomTo;
		zooming = true;
		if(viewPager != null) {
			hideSystemUi(); // in both cases.
		}
		// The marker icon is hidden while heading to full screen and restored in onZoomEnd on
		// return to fit.
		if(zoomTo == 1 && iconView != null){
			iconView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onZoomEnd(int zoomTo) {
		zoomMode = zoomTo;
		zooming = false;
		// Mode 2 leaves full screen; any other target enters it.
		if(zoomTo == 2) {
			exitFullScreen();
		} else {
			enterFullScreen();
		}

		if(zoomTo == 2 && iconView != null){
			iconView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getToucDelegate() {
		// Null for a collapsed gallery, which has no pager.
		return viewPager;
	}

	@Override
	public void onZoomProgress(int zoomTo, float progress) {

		/**
		 * Image scale type switch
		 */
		if(zoomTo == 1) {
			// Heading to full screen, FIT_CENTER takes over once progress passes 0.2; heading
			// back, CENTER_CROP only after 0.95. The scale type check makes each swap happen once,
			// e.g. progress 0.1 then 0.25 swaps at 0.25.
			if(progress > 0.200d){
				if(viewPager != null && scaleType.equals(ImageView.ScaleType.CENTER_CROP)){
					this.scaleType = ImageView.ScaleType.FIT_CENTER;
					viewPager.setAllScaleTypes(this.scaleType);
					adapter.setScaleType(this.scaleType);
				}
			}
		} else if(zoomTo == 2) {
			if(progress > 0.950d) {
				if (viewPager != null && scaleType.equals(ImageView.ScaleType.FIT_CENTER)) {
					this.scaleType = ImageView.ScaleType.CENTER_CROP;
					viewPager.setAllScaleTypes(this.scaleType);
					adapter.setScaleType(this.scaleType);
				}
			}
		}
	}

    // < / Zoomable >
}
