/*
 * Builds and sends the user requests for login, logout and access to a service, each tied to the
 * caller's callback and visit-key listener.
 */
package eu.obrarix.request;

import eu.obrarix.Piano;
import eu.obrarix.network.user.LoginRequest;
import eu.obrarix.network.user.LogoutRequest;
import eu.obrarix.network.user.UserPackagesRequest;

public class RequestManager {

    private static String TAG = "User";

    /**
     * Adds no methods, so any RequestCallback can be used as a ResultCallback.
     */
    public interface RequestCallback extends BaseRequest.ResultCallback {
    }

    /**
     * Username and password are added before sendRequest so that they are part of the sent
     * request; only the username is logged.
     */
    public void login(RequestCallback callback, String username, String password, BaseRequest.ChangeListener listener) {
        LoginRequest loginRequest = new LoginRequest(callback, listener);
        loginRequest.params.addParam("username", username);
        loginRequest.params.addParam("password", password);
        loginRequest.sendRequest();

        Piano.logDebug(TAG, "Try Login with username = " + username);
    }

    public void logout(RequestCallback callback, BaseRequest.ChangeListener listener) {
        LogoutRequest logoutRequest = new LogoutRequest(callback, listener);
        logoutRequest.sendRequest();
    }

    public void accessService(String aid, RequestCallback callback, BaseRequest.ChangeListener listener) {
        UserPackagesRequest userPackagesRequest = new UserPackagesRequest(callback, listener);
        // The service id must be set before sendRequest, for the same reason.
        userPackagesRequest.params.addParam("service_id", aid);
        userPackagesRequest.sendRequest();
    }
}
