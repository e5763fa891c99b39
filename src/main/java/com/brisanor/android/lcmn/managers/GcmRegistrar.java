/*
 * Obtains a Google Cloud Messaging registration id for the device and reports it to the backend.
 * registerDevice reuses an id cached in private shared preferences if it was stored under the
 * current app version. Otherwise an AsyncTask registers with GCM off the main thread, caches the
 * new id together with the version, and then sends it. The gcm and registrationId fields are
 * shared between registerDevice and the background task, so registerDevice sets gcm before the
 * task reads it. Server failures are only printed.
 */
package com.brisanor.android.lcmn.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.network.INetworkRequest;
import com.brisanor.android.cmn.network.RegisterForGCMNotificationsNetworkRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class GcmRegistrar {

	private static GcmRegistrar instance;

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	GoogleCloudMessaging gcm;
	String registrationId;
	AtomicInteger registrationAttempts = new AtomicInteger();

	protected GcmRegistrar() {
		super();
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static GcmRegistrar getInstance() {
		if (GcmRegistrar.instance == null) {
			GcmRegistrar.instance = new GcmRegistrar();
		}
		return GcmRegistrar.instance;
	}

	public void registerDevice() {
		Context context = ApplicationManager.getInstance().getApplicationContext();
		gcm = GoogleCloudMessaging.getInstance(context);
		registrationId = getStoredRegistrationId();
		if (registrationId == null || registrationId.isEmpty()) {
			registerWithGcmInBackground();
		} else {
			sendRegistrationToServer(registrationId);
		}

		// When background registration was started, this prints null, because the task has not yet
		// filled registrationId.
		System.out.println("GCM registration id " + registrationId);
	}

	private String getStoredRegistrationId() {
		final SharedPreferences prefs = getPreferences();
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			// Not found
			return null;
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = ApplicationManager.getInstance().getApplicationVersion();
		// The Integer.MIN_VALUE default read above makes a missing version differ from the current
		// one, so an id stored without a version is discarded.
		if (registeredVersion != currentVersion) {
			// Not found
			return null;
		}
		return registrationId;
	}

	private void registerWithGcmInBackground() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return doRegister(params);
			}

			protected String doRegister(Object... params) {
				try {
					// This call blocks on the network, which is why it runs in doInBackground; on
					// success the field is set before onPostExecute reads it on the main thread.
					registrationId = gcm.register(SENDER_ID);

					// Persist the regID - no need to register again.
					storeRegistrationId(registrationId);

				} catch (IOException e) {
					// On failure registrationId stays null, because this path only runs when no
					// stored id was found, so nothing is stored or sent and the next
					// registerDevice call tries again.
					e.printStackTrace();
					// not handled now yet if failed
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object msg) {
				super.onPostExecute(msg);
				if (registrationId != null) {
					sendRegistrationToServer(registrationId);
				}
			}
		}.execute(null, null, null);

	}

	private void sendRegistrationToServer(String registrationId) {

		RegisterForGCMNotificationsNetworkRequest request = new RegisterForGCMNotificationsNetworkRequest(
				registrationId);
		// The server response is ignored and an error is only printed; the report is sent again
		// only when registerDevice runs again and resends the cached id.
		request.runWithCompletionHandler(new INetworkRequest.CompletionHandler() {
			@Override
			public void onSuccess(Object response) {
				// do nothing
			}

			@Override
			public void onError(Exception e) {
				// eat it
				System.out.println("Failed to register device for GCM. " + e.toString());
			}
		});
	}

	private void storeRegistrationId(String registrationId) {
		final SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", registrationId);
		// The version stored with the id lets getStoredRegistrationId reject that id after an app
		// update.
		editor.putInt("appVersion", ApplicationManager.getInstance().getApplicationVersion());
		// commit writes synchronously; here that happens on the AsyncTask worker thread.
		editor.commit();
	}

	private SharedPreferences getPreferences() {
		// The file is named after the runtime class, so a subclass instance reads and writes its
		// own separate preferences file.
		return ApplicationManager.getInstance().getApplicationContext()
				.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

}
