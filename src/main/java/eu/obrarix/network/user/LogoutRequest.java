/*
 * Turns the user status in a logout response into a login result: "anonymous" becomes ANONYMOUS
 * and any other status becomes UNKNOWN. Parsing, the empty-status check and the request parameters
 * all come from UserRequest. This class only adds the "logout" action name.
 */
package eu.obrarix.network.user;

import eu.obrarix.Piano;

import org.json.JSONObject;

public class LogoutRequest extends UserRequest {

    private static String actionName = "logout";

    public LogoutRequest(ResultCallback r, ChangeListener cl) {
        super(r, cl);
    }

    @Override
    protected void notifyResult() {
        // status is non-null and non-empty here because UserRequest.deliverResult checks it before
        // calling notifyResult.
        if (status.equals("anonymous")) {
            callback.onResult(Piano.LoginResult.ANONYMOUS, this);
        } else {
            callback.onResult(Piano.LoginResult.UNKNOWN, this);
        }
    }

    @Override
    protected String getAction() throws UnsupportedOperationException {
        return actionName;
    }

    @Override
    protected JSONObject postProcess(JSONObject duck) {
        // Adds nothing beyond the UserRequest parsing, which fills user and status before
        // deliverResult runs.
        return super.postProcess(duck);
    }
}
