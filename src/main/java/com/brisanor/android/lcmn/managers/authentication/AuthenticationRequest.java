/*
 * Contract for an asynchronous login call that reports either an error or a response object
 * through one callback.
 */
package com.brisanor.android.lcmn.managers.authentication;

public interface AuthenticationRequest {	
	public interface CompletionHandler {
		public void onComplete(Throwable error, Object response);
	}
	
	public void runWithCompletionHandler(CompletionHandler completionHandler);
}
