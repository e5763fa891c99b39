/*
 * Base for requests that all go to the shared BASE_URL with an action name, a fixed app value and,
 * where set, app and device details as parameters, and that parse replies with an XML serializer.
 * The static fields are process-wide settings that must be assigned before a request is built,
 * because each constructor reads them once and later changes do not reach requests already built.
 */
package com.brisanor.android.cmn.network;

import com.brisanor.android.cmn.network.serializer.BaseCoverpageXMLResponseSerializer;

public class BaseCoverpageNetworkRequest extends NetworkRequest {
    public static String BASE_URL;
    public static String APPLICATION_KEY;

    public static String PLATFORM;
    public static String PACKAGE_NAME;
    public static String SYSTEM_NAME;
    public static String SYSTEM_VERSION;
    public static String DEVICE_MODEL;
    public static String DEVICE_IDENTIFIER;

    public BaseCoverpageNetworkRequest(NetworkRequestMethod method, String action) {
        super(BASE_URL, method);
        setRequestParameter("action", action);
        setRequestParameter("app", "Reader");
        // A setting that is null is left out of the parameters rather than sent empty.
        if (APPLICATION_KEY != null) {
            setRequestParameter("application_key", APPLICATION_KEY);
        }

        if (PLATFORM != null) {
            setRequestParameter("platform", PLATFORM);
        }
        if (PACKAGE_NAME != null) {
            setRequestParameter("bundle_identifier", PACKAGE_NAME);
        }
        if (SYSTEM_NAME != null) {
            setRequestParameter("system_name", SYSTEM_NAME);
        }
        if (SYSTEM_VERSION != null) {
            setRequestParameter("system_version", SYSTEM_VERSION);
        }
        if (DEVICE_MODEL != null) {
            setRequestParameter("device_model", DEVICE_MODEL);
        }
        if (DEVICE_IDENTIFIER != null) {
            setRequestParameter("device_identifier", DEVICE_IDENTIFIER);
        }

        // Setting this serializer stops run from installing the default JSON one.
        setResponseSerializer(new BaseCoverpageXMLResponseSerializer());
    }
}
