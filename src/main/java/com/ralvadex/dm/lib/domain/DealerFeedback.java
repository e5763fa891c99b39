/*
 * Serializable feedback to a dealer, mapped by Gson: an integer type code, the dealer id and the
 * message text, with a getter for the type.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealerFeedback  implements Serializable
{
	@SerializedName("type")
	public int feedbackType;

	@SerializedName("dealerId")
	public String dealerId;

	@SerializedName("message")
	public String message;

    public int getFeedbackType() {
        return this.feedbackType;
    }
}
