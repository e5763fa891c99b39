/*
 * Carries a dealer id, name and message count plus a review flag, exposed to Reviewable callers
 * through getId, isReviewed and setReviewed.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.sys.Settings;

import java.io.Serializable;

public class DealerQADescription implements Serializable, Reviewable {
	public String dealerId;
	public String dealerName;
	public int messagesCount;
	private boolean reviewStatus = true;

	
	@Override
	public boolean isReviewed() {
		// With the setting off, every item reports reviewed whatever the stored flag holds, and
		// the flag itself starts as true.
		if(!Settings.NOT_REVIEWED_EVENTS_INDICATION)
			return true;
		return this.reviewStatus;
	}
	
	@Override
	public void setReviewed(boolean reviewStatus) {
		this.reviewStatus = reviewStatus;
	}


	@Override
	public String getId() {
		return dealerId;
	}
}
