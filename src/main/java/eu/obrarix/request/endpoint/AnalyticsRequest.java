/*
 * Sends analytics to the content path's sendanalytics action and reports only success or failure,
 * without reading data or a visit key. Its handleResponse replaces the base one. OK calls onResult
 * with the status, and FAIL calls onError with the server's error and code. A missing status, or
 * an error stored during sending, is also passed to onError.
 */
package eu.obrarix.request.endpoint;

import eu.obrarix.exceptions.PianoDataException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsRequest extends ContentRequest {
    private static String action = "sendanalytics";

    /**
     * Constructor
     *
     * @param callback callback
     * @param listener listener
     */
    public AnalyticsRequest(ResultCallback callback, ChangeListener listener) {
        super(callback, listener);
    }

    @Override
    protected String getAction() throws UnsupportedOperationException {
        return action;
    }

    protected void handleResponse(JSONObject response) {
        JSONException he = null;

        // check status
        if (response != null) {
            try {
                status = response.getString("status");
            } catch (JSONException e) {
                status = null;
                he = e;
            }
        }

        // Unlike the base class, neither the data nor the change listener is touched on success.
        if (status != null && status.equals("OK")) {
            // Nothing to do
            callback.onResult(status, this);
        } else if (status != null && status.equals("FAIL")) {
            // status fail
            try {
                callback.onError(new PianoDataException(response.getString("error"), response.getInt("code")), this);
            } catch (JSONException e) {
                callback.onError(e, this);
            } catch (NullPointerException e) {
                callback.onError(e, this);
            }
        } else if (he != null) {
            callback.onError(he, this);
        } else if (error != null) {
            callback.onError(error, this);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((JSONObject) o);
    }
}
