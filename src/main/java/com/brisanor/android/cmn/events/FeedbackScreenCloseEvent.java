package com.brisanor.android.cmn.events;

/**
 * Posted when the screen closes; only its class carries meaning.
 */
public class FeedbackScreenCloseEvent {
}
