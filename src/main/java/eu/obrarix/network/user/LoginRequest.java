package eu.obrarix.network.user;

import eu.obrarix.Piano;

import org.json.JSONObject;

public class LoginRequest extends UserRequest {

    private static String actionName = "login";

    public LoginRequest(ResultCallback r, ChangeListener cl) {
        super(r, cl);
    }

    @Override
    protected void notifyResult() {

        // Only reached after deliverResult has confirmed status is non-empty, so equals cannot throw
        // here; any status besides "logged" or "anonymous" maps to UNKNOWN.
        if (status.equals("logged")) {
            callback.onResult(Piano.LoginResult.LOGGED, this);
        } else if (status.equals("anonymous")) {
            callback.onResult(Piano.LoginResult.ANONYMOUS, this);
        } else {
            callback.onResult(Piano.LoginResult.UNKNOWN, this);
        }

    }

    /**
     * The server's FAIL answer refuses the name or password: a result (ERROR), not a failure to
     * reach it.
     */
    @Override
    protected void handleResponse(JSONObject response) {
        if (response != null && "FAIL".equals(response.optString("status"))) {
            callback.onResult(Piano.LoginResult.ERROR, this);
        } else {
            super.handleResponse(response);
        }
    }

    @Override
    protected String getAction() throws UnsupportedOperationException {
        return actionName;
    }
}
