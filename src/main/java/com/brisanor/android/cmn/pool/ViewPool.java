/*
 * Pools Android views for reuse: release appends a view, and acquire takes out the oldest one or
 * returns null when the pool is empty. getInstance returns a lazily created shared pool, and the
 * public constructor also allows separate ones.
 */
package com.brisanor.android.cmn.pool;

import android.view.View;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewPool {

	private static ViewPool instance;
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(ViewPool.class);

	private static Object lock = new Object();

	protected ArrayList<View> views = new ArrayList<View>();

	public ViewPool() {
		this.views = new ArrayList<View>();
	}

	public static ViewPool getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ViewPool();
				}
			}
		}
		return instance;
	}

	public void clear() {
		views.clear();
	}

	public synchronized void release(View view) {
		trimIfOversized();
		views.add(view);
	}

	public synchronized View acquire() {
		View result = null;
		if (views.size() > 0) {
			result = views.remove(0);
		}
		return result;
	}

	/**
	 * Once more than 10000 views are held, the next release empties the whole pool before adding,
	 * leaving just that view.
	 */
	protected void trimIfOversized() {
		if (views.size() > 10000) {
			clear();
		}
	}
}
