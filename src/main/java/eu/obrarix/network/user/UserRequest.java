/*
 * Base for requests on the "user" path. postProcess pulls data.user and its status string into
 * fields, and deliverResult rejects a null or empty status with error 5000. When the status is
 * present, deliverResult calls notifyResult, which passes the raw status string to onResult.
 * Subclasses override notifyResult to map the status or take over parsing entirely. initParams
 * adds the device's Android id and the visit key as parameters, each one only when it is
 * non-empty.
 */
package eu.obrarix.network.user;

import eu.obrarix.Piano;
import eu.obrarix.exceptions.PianoDataException;
import eu.obrarix.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequest extends BaseRequest {

    protected JSONObject user;
    protected String status;

    public UserRequest(ResultCallback r, ChangeListener cl) {
        super(r, cl);
    }

    @Override
    protected JSONObject postProcess(JSONObject outerJson) {

        try {
            // If either object or the status string is missing, the exception is kept in error and
            // status stays null, so deliverResult reports 5000.
            user = outerJson.getJSONObject("data").getJSONObject("user");
            status = user.getString("status");
        } catch (JSONException e) {
            error = e;
        }

        // The base postProcess runs even when parsing failed, with the exception left in error.
        return super.postProcess(outerJson);
    }

    @Override
    protected void deliverResult(JSONObject userJson) {
        // Catches both a parse failure (status still null) and a server that sent an empty status
        // string.
        if (status == null || status.length() == 0) {
            callback.onError(new PianoDataException("User status does not exist", 5000), this);
            return;
        }

        notifyResult();
    }

    protected void notifyResult() {
        callback.onResult(status, this);
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Each parameter is left out entirely when its value is null or empty, rather than being
        // sent blank.
        if (Piano.getInstance().getAndroidId() != null && Piano.getInstance().getAndroidId().length() != 0) {
            params.addParam("unique_id", Piano.getInstance().getAndroidId());
        }

        if (Piano.getInstance().getVisitKey() != null && Piano.getInstance().getVisitKey().length() != 0) {
            String visitId = new String(Piano.getInstance().getVisitKey());
            params.addParam("piano_visit_key", visitId);
        }
    }

    @Override
    protected String getPath() throws UnsupportedOperationException {
        return "user";
    }

}
