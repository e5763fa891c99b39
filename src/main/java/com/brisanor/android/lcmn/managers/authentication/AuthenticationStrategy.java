/*
 * Base for login strategies that hold an AuthenticationRequest and report completion through
 * Callback; the base authenticate does nothing, so subclasses supply the behavior.
 */
package com.brisanor.android.lcmn.managers.authentication;

public class AuthenticationStrategy {
    protected AuthenticationRequest request;
	
	public AuthenticationStrategy(AuthenticationRequest request) {
        this.request = request;
    }
	
	public void authenticate(final Callback callback) {
		return;
	}
	
	public interface Callback {
	    public void onComplete(final Throwable error);
	}
}
