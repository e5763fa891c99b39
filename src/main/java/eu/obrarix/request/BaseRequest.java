/*
 * Runs one signed form POST to the API on an AsyncTask and hands the JSON reply to a callback.
 * Parameters are built at construction, and sendRequest signs them and starts the task.
 * doInBackground sends the HTTP call and lets postProcess reshape the parsed JSON. onPostExecute
 * then checks the status field on the UI thread. Failures while sending set the shared error field
 * and cancel the task, so onCancelled reports them instead. Subclasses supply the path and action
 * that form the endpoint.
 */
package eu.obrarix.request;

import android.os.AsyncTask;

import eu.obrarix.Piano;
import eu.obrarix.exceptions.PianoDataException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for making requests.
 */
public class BaseRequest extends AsyncTask {
    /** Base URL for the live environment */
    private static String baseUrl = "https://api.example/2.3/";
    /** Base URL for the sandbox environment */
    private static String sandboxBaseUrl = "http://api.sandbox.example/2.3/";

    /**
     * Copied from the static base URL when the instance is created, so setBaseUrl affects only
     * requests built after that call.
     */
    private String url = baseUrl;
    /**
     * Timeouts in milliseconds for HttpURLConnection: 2 seconds to connect and 8 seconds to read.
     */
    private int connectTimeout = 2000;
    private int readTimeout = 8000;

    protected RequestParams params;
    protected ResultCallback callback;
    private ChangeListener changeListener;
    /**
     * Holds piano_visit_key from the last OK reply, or null when it could not be read.
     */
    private String visitKey;

    /**
     * Set from the reply's status field in handleResponse; error is set on the background thread
     * before cancel so that onCancelled can pass it on.
     */
    protected String status;
    protected Exception error;

    @Override
    protected Object doInBackground(Object[] requests) {
        // performRequest uses only the first RequestData, and sendRequest passes exactly one.
        return performRequest((RequestData[]) requests);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs only if the task was not cancelled; a null here means no request data was given or
        // postProcess returned null.
        handleResponse((JSONObject) o);
    }
    /** The tag under which the requests log. */
    private static String requestTag = BaseRequest.class.getName();

    public static void setRequestTag(String tag) {
        requestTag = tag;
    }

    public static void setBaseUrl(String baseUrl) {
        BaseRequest.baseUrl = baseUrl;
    }

    /**
     * A null callback or listener throws NullPointerException. Parameters are initialised last, so
     * client_id and app_id are present before callers add their own.
     */
    public BaseRequest(ResultCallback callback, ChangeListener changeListener) {
        setCallback(callback);
        setChangeListener(changeListener);
        initParams();
    }

    public RequestParams getParams() {
        return params;
    }

    public void sendRequest() {
        // The endpoint is the base URL plus path, a dot and action; for example, path content and
        // action sendanalytics give baseUrl followed by content.sendanalytics.
        String URL = url + getPath() + "." + getAction();
        // Signing must come after all parameters are added, because the signature covers only what
        // is present at this point. An AsyncTask executes once, so each instance sends one
        // request.
        signRequest();
        execute(new RequestData[]{new RequestData(URL, params)});
    }

    protected JSONObject performRequest(RequestData... requests) {
        JSONObject result = null;

        if (requests != null && requests.length > 0) {
            // send the request
            JSONObject response = sendHttp(requests[0]);

            if (isCancelled()) {
                // cancelled during sending
                return null;
            } else if (response == null) {
                // empty or invalid
                error = new PianoDataException("The response is empty or cannot be parsed into a valid JSON", -1);
                // Cancelling sends this error to onCancelled instead of onPostExecute. A null
                // response also comes from a status other than 200 or 400 and above, or from a
                // missing body.
                cancel(false);
            } else {
                // Hook for subclasses to reshape the parsed JSON before handleResponse sees it.
                result = postProcess(response);
            }
        }

        return result;
    }

    protected void handleResponse(JSONObject response) {
        PianoDataException pde = null;

        // check status
        if (response != null) {
            try {
                // A reply without a status field is reported as the JSONException, and processing
                // stops.
                status = response.getString("status");
            } catch (JSONException e) {
                status = null;
                callback.onError(e, this);
                return;
            }
        }

        // A null response leaves status unchanged, so neither branch fires; status values other
        // than OK and FAIL also end without any callback.
        if (status != null && status.equals("OK")) {

            JSONObject data = null;

            // check data
            try {
                data = response.getJSONObject("data");
            } catch (Exception e) {
                callback.onError(e, this);
                return;
            }

            // check piano_visit_key
            try {
                // The visit key is optional: if it is missing, the failure is only logged and the
                // data is still delivered. When it is present, the listener hears it before the
                // result callback.
                this.visitKey = data.getString("piano_visit_key");
                Piano.printDebug("Request parse piano visit key: " + visitKey );
                if (null != this.changeListener) {
                    this.changeListener.onChange(visitKey);
                }

            } catch(Exception e) {
                visitKey = null;
                Piano.logDebug(requestTag, "Failed to parse piano visit key from response");
            }

            // got the data
            deliverResult(data);
        } else
        if (status != null && status.equals("FAIL")) {
            // status fail
            try {
                // If error or code is missing, the JSONException is reported instead and pde stays
                // null, so onError is called once either way.
                pde = new PianoDataException(response.getString("error"), response.getInt("code"));
            } catch (JSONException e) {
                callback.onError(e, this);
            }
            if (pde != null) {
                callback.onError(pde, this);
            }
        }
    }

    protected void deliverResult(JSONObject data) {
        // Reports only the status string, not the data object; subclasses can override this to
        // pass data on.
        callback.onResult(status, this);
    }

    @Override
    protected void onCancelled() {
        // Within this class, cancel is called only after error has been set.
        callback.onError(error, this);
    }

    protected void initParams() {
        params = new RequestParams();
        // client_id and app_id are added only when non-empty; otherwise they are absent from both
        // the body and the signature.
        if (Piano.getInstance().getClientId() != null && Piano.getInstance().getClientId().length() != 0) {
            params.addParam("client_id", Piano.getInstance().getClientId());
        }
        if (Piano.getInstance().getPackageName() != null && Piano.getInstance().getPackageName().length() != 0) {
            params.addParam("app_id", Piano.getInstance().getPackageName());
        }
    }

    protected void signRequest() {
        params.addParam("sign", params.computeSignature());
    }

    protected void setCallback(ResultCallback callback) {
        if (callback == null) {
            throw new NullPointerException("Callback can not be null");
        }
        this.callback = callback;
    }

    protected void setChangeListener(ChangeListener changeListener) {
        if (changeListener == null) {
            throw new NullPointerException("Change handler can not be null");
        }
        this.changeListener = changeListener;
    }

    /**
     * Subclasses must supply path and action; if either is missing, sendRequest throws
     * UnsupportedOperationException here.
     */
    protected String getPath() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Descendants must override this method");
    }

    protected String getAction() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Descendants must override this method");
    }

    private JSONObject sendHttp(RequestData request) {
        JSONObject response = null;

        // toUrl returns null for a malformed address. The NullPointerException from openConnection
        // is then caught below and cancels the task.
        URL url = toUrl(request.getUrl());

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("Content-Type", request.getContentType());
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Accept-Language", "en-us");

            // Output is always enabled, so the body branch below depends only on whether a body
            // exists.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.connect();

            // status code
            int status = -1;

            // write the body
            if (connection.getDoOutput()) {
                // opened for output
                if (request.getBody() != null) {
                    // body is not null
                    status = writeBody(connection, request.getBody());
                }
            }

            // status stays -1 when there was no body, which leaves response null. A 200 reply is
            // read from the input stream. Codes of 400 and above are read from the error stream,
            // so a JSON FAIL payload still reaches handleResponse.
            if (status != -1) {
                if (status == HttpURLConnection.HTTP_OK) {
                    // read the body
                    response = readResponse(connection);
                } else if (status >= 400) {
                    // try to read the error
                    response = readErrorResponse(connection);
                }
            }

        } catch (Exception e) {
            // Any failure, including a body that is not JSON, is stored and the task is cancelled;
            // performRequest then sees isCancelled and returns null.
            error = e;
            cancel(true);
        } finally {
            if (connection != null) {
                // Runs on every path, after the streams have been read.
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Writing the body and then asking for the response code sends the request and waits for the
     * reply. A failure to close the stream is only printed.
     */
    private int writeBody(HttpURLConnection connection, byte[] body) throws IOException {
        OutputStream outputStream = null;
        try {
            // open it
            outputStream = connection.getOutputStream();
            // write
            if (outputStream != null) {
                outputStream.write(body);
            }
            // get response code
            return connection.getResponseCode();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole success body as UTF-8 text and parses it; a non-JSON body throws
     * JSONException back to sendHttp.
     */
    private JSONObject readResponse(HttpURLConnection connection) throws IOException, JSONException {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(connection.getInputStream());
            String response = readStream(inputStream);
            return new JSONObject(response);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private JSONObject readErrorResponse(HttpURLConnection connection) throws IOException, JSONException {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(connection.getErrorStream());
            String response = readStream(inputStream);
            return new JSONObject(response);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the stream in 16 KB chunks until end of stream, then decodes it as UTF-8. An empty
     * body gives an empty string, which JSONObject rejects.
     */
    private String readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[16384];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int amount;
        while ((amount = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, amount);
        }
        byteArrayOutputStream.flush();

        String response = null;
        try {
            response = byteArrayOutputStream.toString("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return response;
    }

    private URL toUrl(String urlAsString) {
        URL url = null;
        try {
            url = new URL(urlAsString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    protected JSONObject postProcess(JSONObject response) {
        return response;
    }

    /**
     * onResult receives whatever deliverResult passes, here the status string; onError receives
     * JSON, HTTP and PianoDataException failures.
     */
    public interface ResultCallback {
        void onResult(Object object, BaseRequest request);
        void onError(Exception ex, BaseRequest request);
    }

    public interface ChangeListener {
        /**
         * Called with the visit key whenever an OK reply carries one.
         */
        void onChange(String visitKey);
    }
}
