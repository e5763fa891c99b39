/*
 * Builds a POST request to "Register_Device" whose only parameter, set when it is constructed,
 * carries the given registration id.
 */
package com.brisanor.android.cmn.network;

/**
 * Tells the content server the device's push token, sent as "device_token".
 */
public class RegisterForGCMNotificationsNetworkRequest extends BaseCoverpageNetworkRequest {
    public RegisterForGCMNotificationsNetworkRequest(String registrationId) {
        super(NetworkRequestMethod.POST, "Register_Device");
        setRequestParameter("device_token", registrationId);
    }
}
