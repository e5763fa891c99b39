package com.brisanor.android.cmn.ui;

/**
 * Page state related events listener interface 
 * 
 *
 */
public interface PageStateListener {

	/**
	 * Returns a boolean; what it means is left to implementations.
	 */
	public boolean setSettled(boolean enable);
	/**
	 * Called when page is shown or hidden in current view
	 */
	public boolean setIsVisibleRect(boolean isVisible);
	/**
	 * Called to free used resources
	 */
	public void clear();
}
