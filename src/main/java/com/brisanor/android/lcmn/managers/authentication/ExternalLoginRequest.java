/*
 * Posts the login, the password and some device details to the configured endpoint and passes the
 * outcome to the completion handler. On success the handler receives whatever the
 * XMLResponseSerializer produced, which ExternalAuthenticationStrategy casts to a DOM Document; on
 * failure it receives the network exception and a null response.
 */
package com.brisanor.android.lcmn.managers.authentication;

import android.content.Context;
import android.os.Build;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.network.INetworkRequest;
import com.brisanor.android.cmn.network.NetworkRequest;
import com.brisanor.android.cmn.network.serializer.XMLResponseSerializer;
import com.brisanor.android.lcmn.models.database.Device;

public class ExternalLoginRequest implements AuthenticationRequest {

	private String endpointUrl;
	private String login;
	private String password;
		
	public ExternalLoginRequest(String url, String login, String password) {
		this.endpointUrl = url;
		this.login = login;
		this.password = password;
	}
	
	@Override
	public void runWithCompletionHandler(final CompletionHandler completionHandler) {
		// The application context from the shared ApplicationManager supplies the locale sent as
		// device_language.
		ApplicationManager applicationManager = ApplicationManager.getInstance();
		
		final Context context = applicationManager.getApplicationContext();
		
		final NetworkRequest networkRequest = new NetworkRequest(endpointUrl, NetworkRequest.NetworkRequestMethod.POST);
		networkRequest.setRequestParameter("login", login);
		networkRequest.setRequestParameter("password", password);
		// device_os is sent as "Android " followed by the platform release string.
		networkRequest.setRequestParameter("device_os", "Android " + android.os.Build.VERSION.RELEASE);
		networkRequest.setRequestParameter("device_identifier", Device.getAndroidId());
		// Only the language code of the configuration locale is sent, without the region.
		networkRequest.setRequestParameter("device_language", context.getResources().getConfiguration().locale.getLanguage());
		networkRequest.setRequestParameter("device_model", Build.MODEL);
		networkRequest.setResponseSerializer(new XMLResponseSerializer());
		networkRequest.runWithCompletionHandler(new INetworkRequest.CompletionHandler() {
			@Override
			public void onSuccess(Object result) {
				// The payload passed to onSuccess is ignored; the serializer's parsed response is
				// read from the request and passed on with a null error.
				completionHandler.onComplete(null, networkRequest.getResponseSerializer().getSerializedResponse());
			}
			
			@Override
			public void onError(Exception e) {
				completionHandler.onComplete(e, null);
			}
		});
	}
}
