/*
 * Wraps Piano's login so its listener fits AuthenticationRequest: an exception is forwarded with
 * no response, otherwise the LoginResult becomes the response.
 */
package com.brisanor.android.lcmn.managers.authentication;

import eu.obrarix.Piano;

public class PianoLoginRequest implements AuthenticationRequest {

	private String email;
	private String password;
	
	public PianoLoginRequest(String email, String password) {
		this.email = email;
		this.password = password;
	}
	
	@Override
	public void runWithCompletionHandler(final CompletionHandler completionHandler) {
		Piano.getInstance().login(email, password, new Piano.LoginListener() {
			@Override
			public void onLoginResult(Piano.LoginResult loginResult, Exception error) {
				// An error takes precedence, and any login result delivered with it is dropped.
				if (error != null) {
					completionHandler.onComplete(error, null);
				}
				else {
					completionHandler.onComplete(null, loginResult);
				}
			}
		});
	}	
}
