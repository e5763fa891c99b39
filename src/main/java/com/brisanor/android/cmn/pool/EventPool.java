/*
 * Keeps one shared pool of reusable interactive views, with one list per concrete view type.
 * recycle files a view into the list chosen by its runtime type. obtain hands back the oldest
 * pooled view for an exact class, or null. Both methods are synchronized on the single instance
 * that getInstance returns. setPoolName empties every list, and recycle calls the trimIfOversized
 * hook before each add.
 */
package com.brisanor.android.cmn.pool;

import com.brisanor.android.cmn.ui.interactive.AttachedDocumentView;
import com.brisanor.android.cmn.ui.interactive.AudioPlayerView;
import com.brisanor.android.cmn.ui.interactive.GalleryView;
import com.brisanor.android.cmn.ui.interactive.HyperLinkView;
import com.brisanor.android.cmn.ui.interactive.ImageSequenceView;
import com.brisanor.android.cmn.ui.interactive.InteractiveVideoPage;
import com.brisanor.android.cmn.ui.interactive.InteractiveView;
import com.brisanor.android.cmn.ui.interactive.InteractiveWebPage;
import com.brisanor.android.cmn.ui.interactive.PageLinkView;
import com.brisanor.android.cmn.ui.interactive.ScrollPageView;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventPool {

	private static EventPool instance;
	private static final Logger logger = LoggerFactory.getLogger(EventPool.class);
	/**
	 * Only set through setPoolName, which also empties the pool.
	 */
	private String poolName;

	/**
	 * Guards creation of the instance in getInstance; recycle and obtain lock on the pool instance
	 * instead.
	 */
	private static Object lock = new Object();

	/**
	 * recycle appends to these lists and obtain removes from index 0, so views come back oldest
	 * first.
	 */
	protected ArrayList<PageLinkView> showEvents = new ArrayList<PageLinkView>();
	protected ArrayList<HyperLinkView> hideEvents = new ArrayList<HyperLinkView>();
	protected ArrayList<GalleryView> resizeEvents = new ArrayList<GalleryView>();
	protected ArrayList<InteractiveVideoPage> pageEvents = new ArrayList<InteractiveVideoPage>();
	protected ArrayList<ImageSequenceView> zoomEvents = new ArrayList<ImageSequenceView>();
	protected ArrayList<AttachedDocumentView> touchEvents = new ArrayList<AttachedDocumentView>();
	protected ArrayList<InteractiveWebPage> orientationEvents = new ArrayList<InteractiveWebPage>();
	protected ArrayList<AudioPlayerView> scrollEvents= new ArrayList<AudioPlayerView>();
	protected ArrayList<ScrollPageView> menuEvents =  new ArrayList<ScrollPageView>();

	public String getPoolName() {
		return poolName;
	}

	/**
	 * Checks for null again inside the lock so that two threads passing the outer check together
	 * still create only one pool.
	 */
	public static EventPool getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new EventPool();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Types are tested in the order below, so a view that matches several branches lands in the
	 * first one. A view of any other type, or null, matches no branch and is not kept. Each add is
	 * followed by an info log of the new list size.
	 */
	public synchronized void recycle(InteractiveView view) {
		
		trimIfOversized();
		
		if (view instanceof PageLinkView) {
			showEvents.add((PageLinkView) view);
			logPoolSize(view, showEvents);
		} else if (view instanceof HyperLinkView) {
			hideEvents.add((HyperLinkView) view);
			logPoolSize(view, hideEvents);
		} else if (view instanceof GalleryView) {
			resizeEvents.add((GalleryView) view);
			logPoolSize(view, resizeEvents);
		} else if (view instanceof InteractiveVideoPage) {
			pageEvents.add((InteractiveVideoPage) view);
			logPoolSize(view, pageEvents);
		} else if (view instanceof ImageSequenceView) {
			zoomEvents.add((ImageSequenceView) view);
			logPoolSize(view, zoomEvents);
		} else if (view instanceof AttachedDocumentView) {
			touchEvents.add((AttachedDocumentView) view);
			logPoolSize(view, touchEvents);
		} else if (view instanceof InteractiveWebPage) {
			orientationEvents.add((InteractiveWebPage )view);
			logPoolSize(view, orientationEvents);
		} else if (view instanceof AudioPlayerView) {
			scrollEvents.add((AudioPlayerView) view);
			logPoolSize(view, scrollEvents);
		} else if (view instanceof ScrollPageView) {
			menuEvents.add((ScrollPageView) view);
			logPoolSize(view, menuEvents);
		} 
	}
	
	/**
	 * Changing the name drops every pooled view, so views recycled under one name are never handed
	 * out under the next.
	 */
	public void setPoolName(String name){
		this.poolName = name;
		clear();
	}

	/**
	 * Only the pool's references are dropped; the views themselves are left as they are.
	 */
	public void clear() {
		if (showEvents != null) showEvents.clear();
		if (hideEvents != null) hideEvents.clear();
		if (resizeEvents != null) resizeEvents.clear();
		if (pageEvents != null) pageEvents.clear();
		if (zoomEvents != null) zoomEvents.clear();
		if (touchEvents != null) touchEvents.clear();
		if (orientationEvents != null) orientationEvents.clear();
		if (scrollEvents != null) scrollEvents.clear();
		if (menuEvents != null) menuEvents.clear();
	}

	/**
	 * Logs the view's simple class name and the list size, for example "GalleryView = 3" after a
	 * third gallery view is pooled.
	 */
	protected void logPoolSize(InteractiveView view,ArrayList<?> list) {
		logger.info(view.getClass().getSimpleName() +  " = " + list.size());
	}
	
	/**
	 * Has no body here, so recycle adds without any size check unless a subclass overrides this
	 * hook.
	 */
	protected void trimIfOversized() {
	}

	/**
	 * Compares classType by identity, so a subclass's Class matches no branch. Returns null when
	 * no branch matches or the list is empty. Because recycle files views with instanceof, a
	 * returned view may be a subclass of the class asked for.
	 */
	public synchronized InteractiveView obtain(Class<?> classType) {
		
		InteractiveView view = null;
		
		if (classType == PageLinkView.class) {
			if (showEvents.size() > 0) {
				view = showEvents.remove(0);
			}
		} else if (classType == HyperLinkView.class) {
			if (hideEvents.size() > 0) {
				view = hideEvents.remove(0);
			}
		} else if (classType == GalleryView.class) {
			if (resizeEvents.size() > 0) {
				view = resizeEvents.remove(0);
			}
		} else if (classType == InteractiveVideoPage.class) {
			if (pageEvents.size() > 0) {
				view = pageEvents.remove(0);
			}
		} else if (classType == ImageSequenceView.class) {
			if (zoomEvents.size() > 0) {
				view =zoomEvents.remove(0);
			}
		} else if (classType == AttachedDocumentView.class) {
			if (touchEvents.size() > 0) {
				view = touchEvents.remove(0);
			}
		} else if (classType == InteractiveWebPage.class) {
			if (orientationEvents.size() > 0) {
				view = orientationEvents.remove(0);
			}
		} else if (classType == AudioPlayerView.class) {
			if (scrollEvents.size() > 0) {
				view = scrollEvents.remove(0);
			}
		} else if (classType == ScrollPageView.class) {
			if (menuEvents.size() > 0) {
				view = menuEvents.remove(0);
			}
		}
		return view;
	}
}
