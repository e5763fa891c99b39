package com.brisanor.android.lcmn.managers.authentication;

public class AuthenticationStrategy {
    protected AuthenticationRequest request;
	
	public AuthenticationStrategy(AuthenticationRequest request) {
        this.request = request;
    }
	
	public void authenticate(final Callback2 callback) {
		return;
	}
	
	public interface Callback2 {
	    public void onComplete(final Throwable error);
	}
}
