/*
 * Runs one HTTP request over HttpURLConnection, either synchronously through run or on a worker
 * thread through runWithCompletionHandler, which posts results back through an Android Handler.
 * Callers first set parameters, headers, a serializer or a download destination; execute then
 * builds the URL or body, sends it, and either streams the response into the download file or
 * collects it as text for the serializer. Error status codes become a ResponseException, and a
 * cancel interrupts the worker, which execute checks between steps.
 */
package com.brisanor.android.cmn.network;

import android.os.Handler;
import android.os.Message;

import com.brisanor.android.cmn.network.serializer.JSONResponseSerializer;
import com.brisanor.android.cmn.network.serializer.NetworkRequestResponseSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Network request.
 */
public class NetworkRequest implements INetworkRequest {
    /**
     * Connect timeout in milliseconds, passed to HttpURLConnection.setConnectTimeout in execute.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;

    /**
     * Separator between multipart parts, also announced in the Content-Type header; each part
     * opens with -- plus this value, and the closing line adds a further --.
     */
    private static String boundary = "Boundary_4_1912464105_1432329372359";
    private static String boundaryDelimiter = "--";
    // "\r\n" written as a short
    private static short crlf = 3338;

    protected NetworkRequestMethod method;
    protected CompletionHandler completionHandler;
    protected NetworkRequestResponseSerializer responseSerializer;
    protected String url;

    /**
     * Taken from the Content-Length header, which is -1 when the server sends none; for a resumed
     * download it is raised by the bytes already on disk, so progress covers the whole file.
     */
    protected int contentLength;
    /**
     * Counts bytes written to the download file, or chars read for a text response, and is
     * reported against contentLength in progress callbacks.
     */
    protected int bytesDownloaded;
    protected String responseString;
    protected String errorBody;
    protected Exception error;

    /**
     * Created lazily by ensureParameters; while it is null, execute sends no query string and no
     * body.
     */
    protected HashMap<String, String> parameters;
    protected HashMap<String, String> headers;

    protected int connectTimeout = DEFAULT_CONNECTION_TIMEOUT;
    protected String contentType = "application/json";

    private Thread worker;
    /**
     * Created on the thread that first calls runWithCompletionHandler, so completion and progress
     * callbacks run on that thread's Looper.
     */
    private Handler handler;
    private ProgressHandler progressHandler;
    protected String downloadDestination;

    protected int responseCode;
    protected String responseMessage;
    /**
     * Turned on by setRequestParameter with a File; it makes POST and PUT bodies go through
     * writeMultipartBody.
     */
    protected boolean multipart;
    /**
     * The keys added as File parameters; only these are sent as file parts.
     */
    protected HashSet<String> fileParameters = new HashSet<String>();

    protected boolean canceled;

    public NetworkRequest(String url, NetworkRequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * @return Whether the request was cancelled.
     */
    public boolean wasCanceled() {
        return this.canceled;
    }

    /**
     * @return Response string.
     */
    public String getResponseString() {
        return responseString;
    }

    /**
     * @return Error.
     */
    public Exception getError() {
        return error;
    }

    /**
     * @return Response serializer.
     */
    public NetworkRequestResponseSerializer getResponseSerializer() {
        return responseSerializer;
    }

    /**
     * @param responseSerializer Response serializer to set.
     */
    public void setResponseSerializer(NetworkRequestResponseSerializer responseSerializer) {
        this.responseSerializer = responseSerializer;
    }

    /**
     * @param progressHandler Progress handler to notify with progress updates.
     */
    public void setProgressHandler(ProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    /**
     * @param filename Destination file to append downloaded content to. If this is set, no default serializer is used.
     */
    public void setDownloadDestination(String filename) {
        this.downloadDestination = filename;
    }

    /**
     * @return Connection timeout for the request.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @param timeout Connection timeout.
     */
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * Sets a request parameter.
     */
    public void setRequestParameter(String key, String parameter) {
        ensureParameters();
        parameters.put(key, parameter);
    }

    /**
     * Sets a request parameter.
     */
    public void setRequestParameter(String key, int parameter) {
        setRequestParameter(key, Integer.toString(parameter));
    }

    /**
     * Sets a file request parameter, which makes the request multipart.
     */
    public void setRequestParameter(String key, File file) {
        // The file is stored as its absolute path. writeMultipartBody sends the file's contents
        // for this key when the file exists.
        setRequestParameter(key, file.getAbsolutePath());
        fileParameters.add(key);
        // Any file parameter turns the whole request into multipart, text parameters included.
        multipart = true;
    }

    /**
     * Sets a request header.
     */
    public void setRequestHeader(String key, String headerVal) {
        ensureHeaders();
        headers.put(key, headerVal);
    }

    /**
     * Runs the request synchronously.
     *
     * @return Serialized response, or null if the response is empty.
     */
    @Override
    public Object run() throws Exception {
        // A download request gets no serializer, since its data goes to the file and
        // responseString stays null, so run then returns null.
        if (this.responseSerializer == null && this.downloadDestination == null) {
            this.setResponseSerializer(new JSONResponseSerializer());
        }
        this.execute();
        if (responseString != null && responseString.length() > 0) {
            this.responseSerializer.processResponse(responseString);
            return this.responseSerializer.getSerializedResponse();
        }
        return null;
    }

    /**
     * Runs the request on a background thread and reports to the completion handler.
     */
    @Override
    public void runWithCompletionHandler(CompletionHandler handler) {
        completionHandler = handler;
        // The Handler is made once and reused, bound to the Looper of the calling thread, which
        // therefore must have one.
        if (this.handler == null) {
            this.handler = new Handler(messageCallback);
        }

        if (this.responseSerializer == null && this.downloadDestination == null) {
            this.setResponseSerializer(new JSONResponseSerializer());
        }

        this.worker = new Thread() {
            /**
             * Background task.
             */
            @Override
            public void run() {

                try {
                    execute();
                    if (responseString != null && responseString.length() > 0) {
                        getResponseSerializer().processResponse(responseString);
                    }
                    if (this.isInterrupted()) {
                        throw new InterruptedException();
                    }
                } catch (InterruptedException e) {
                    // execute clears the interrupt flag with Thread.interrupted before throwing,
                    // so it is set again here for the isInterrupted test below.
                    this.interrupt();
                } catch (Exception e) {
                    // Any other failure, including a ResponseException for an error status, is
                    // kept for notifyCompletion to pass to onError.
                    error = e;
                }
                // 102: progress message, 101: completion message
                NetworkRequest.this.handler.removeMessages(102);
                // Pending progress messages were removed just before this; a canceled request then
                // sends no completion and drops its handler, so the caller gets neither onSuccess
                // nor onError.
                if (!this.isInterrupted()) {
                    NetworkRequest.this.handler.sendEmptyMessage(101);
                } else {
                    completionHandler = null;
                }
            }
        };
        this.worker.start();
    }

    @Override
    public void cancel() {
        // Only a request started with runWithCompletionHandler can be canceled; for one run
        // synchronously, or one already canceled, this does nothing.
        if (this.worker != null) {
            canceled = true;
            this.worker.interrupt();
            this.worker = null;
        }
    }

    /**
     * Ensures parameters are initialized.
     */
    protected void ensureParameters() {
        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }
    }

    /**
     * Ensures headers are initialized.
     */
    protected void ensureHeaders() {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
    }

    /**
     * Executes the request.
     */
    private void execute() throws Exception {
        HttpURLConnection connection = null;
        StringBuilder stringBuilder = null;

        try {
            String url = this.url;
            // Parameters are appended after ? or, when the URL already has a query, after &; so
            // .../list with a=1 becomes .../list?a=1, and .../list?x=2 becomes .../list?x=2&a=1.
            String urlJoiner = (url.indexOf("?") == -1 ? "?" : "&");

            // Only GET and DELETE carry parameters in the URL; POST and PUT send them in the body
            // below.
            if (this.method == NetworkRequestMethod.GET || this.method == NetworkRequestMethod.DELETE) {
                String parameterString = encodeParameters(parameters);
                if (parameterString != null && parameterString.length() > 0) {
                    url = url + urlJoiner + parameterString;
                }
            }
            // This check leaves the interrupt flag set, so run's isInterrupted test treats the
            // early return as a cancel.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            connection = (HttpURLConnection) (new URL(url).openConnection());
            connection.setConnectTimeout(connectTimeout);
            // Thread.interrupted clears the flag, so each of these checks throws to carry the
            // cancel out of execute.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // Caller headers, such as the Range header of a resumed download, are set before the
            // body code below, which may set Content-Type again.
            if (headers != null && headers.size() > 0) {
                for (String header : headers.keySet()) {
                    connection.setRequestProperty(header, headers.get(header));
                }
            }

            switch (method) {
                case POST:
                    connection.setRequestMethod("POST");
                    break;
                case PUT:
                    connection.setRequestMethod("PUT");
                    break;
                case DELETE:
                    connection.setRequestMethod("DELETE");
                    break;
                default:
                    connection.setRequestMethod("GET");
                    break;
            }

            // A body is written only for POST or PUT with at least one parameter; otherwise the
            // request has no body.
            if ((method == NetworkRequestMethod.POST || method == NetworkRequestMethod.PUT)
                    && parameters != null && parameters.size() > 0) {
                connection.setDoOutput(true);
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                if (multipart) {
                    // Chunked streaming, with 0 picking the default chunk size, sends the body as
                    // it is written instead of buffering all of it to work out a Content-Length.
                    connection.setChunkedStreamingMode(0);
                    writeMultipartBody(connection);
                } else if (parameters.size() == 1) {
                    connection.setRequestProperty("Content-Type", contentType);
                    OutputStream out = connection.getOutputStream();
                    String parameter = parameters.get(parameters.keySet().iterator().next());
                    out.write(parameter.getBytes("UTF-8"));
                    out.close();
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String parameterString = encodeParameters(parameters);
                    OutputStream out = connection.getOutputStream();
                    BufferedOutputStream boutStream = new BufferedOutputStream(out);
                    boutStream.write(parameterString.getBytes("UTF-8"));
                    boutStream.close();
                }
            }
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            contentLength = connection.getContentLength();
            // Status codes of 300 and up, or below 100, are read from the error stream; a missing
            // stream is replaced by an empty one, so the reads below reach end of data at once.
            InputStream inStream = (responseCode >= 300 || responseCode < 100 ? connection.getErrorStream() :
                    connection.getInputStream());
            if (inStream == null) {
                inStream = new ByteArrayInputStream(new byte[0]);
            }
            InputStreamReader reader;

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // The body goes to the file only for codes 101 to 299; error bodies take the text
            // branch below so they can be reported.
            if (downloadDestination != null && responseCode < 300 && responseCode > 100) {
                File downloadFile = getDownloadFile();
                // For a resume, the bytes on disk count as downloaded and are added to
                // contentLength, taking the server to have sent only the rest; 400 bytes on disk
                // and a Content-Length of 600 give progress 400 of 1000.
                if (downloadFile != null && downloadFile.exists()) {
                    bytesDownloaded = (int) (getDownloadFile().length());
                    contentLength += bytesDownloaded;
                }

                // Opened in append mode, so new data continues a partial file instead of
                // overwriting it.
                FileOutputStream fos = new FileOutputStream(downloadDestination, true);
                BufferedOutputStream boStream = new BufferedOutputStream(fos);

                int length = -1;
                byte[] buffer = new byte[1024 * 1024];

                while ((length = inStream.read(buffer)) > -1) {
                    boStream.write(buffer, 0, length);
                    bytesDownloaded += length;

                    // On cancel, the data so far is flushed and deleteDownloadFile is called; the
                    // base class deletes the file, while a subclass may keep it.
                    if (Thread.interrupted()) {
                        boStream.flush();
                        boStream.close();
                        deleteDownloadFile();
                        throw new InterruptedException();
                    }
                    // At most one progress message is queued at a time, each delayed 500 ms, which
                    // limits progress callbacks to about two per second.
                    if (progressHandler != null && handler != null &&
                            !handler.hasMessages(102)) {
                        handler.sendEmptyMessageDelayed(102, 500);
                    }
                }
                boStream.flush();
                boStream.close();
            } else {
                reader = new InputStreamReader(inStream);
                stringBuilder = new StringBuilder();
                int len;
                char[] buffer = new char[1024];

                while ((len = reader.read(buffer)) > -1) {
                    stringBuilder.append(buffer, 0, len);
                    bytesDownloaded += len;

                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }

                    if (progressHandler != null && handler != null &&
                            !handler.hasMessages(102)) {
                        handler.sendEmptyMessageDelayed(102, 500);
                    }
                }
            }
            // For error codes the body was read as text; it becomes the error object through the
            // serializer, and if the serializer is missing or throws, the raw string is kept.
            if (responseCode >= 300 || responseCode < 100) {
                Object error = null;
                errorBody = stringBuilder.toString();

                error = errorBody;
                if (errorBody != null && errorBody.length() > 0) {
                    try {
                        getResponseSerializer().processResponse(errorBody);
                        error = getResponseSerializer().getSerializedResponse();
                    } catch (Exception e) {
                        error = errorBody;
                    }
                }
                throw new ResponseException(responseCode, responseMessage, error);
            }

            if (stringBuilder != null) {
                responseString = stringBuilder.toString();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return Download file.
     */
    protected File getDownloadFile() {
        return downloadDestination == null ? null : new File(downloadDestination);
    }

    /**
     * Deletes the download file.
     */
    protected void deleteDownloadFile() {
        File file = getDownloadFile();
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns an encoded parameter string.
     *
     * @return String with encoded parameters.
     */
    protected String encodeParameters(HashMap<String, String> params) throws UnsupportedEncodingException {
        // A null map gives null and an empty map gives an empty string, so either way execute adds
        // nothing to the URL. Pairs follow HashMap order, which is unspecified, and keys and
        // values are URL-encoded as UTF-8, so a = x y gives a=x+y.
        if (params == null) {
            return null;
        }
        boolean first = true;
        StringBuilder parameterBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                parameterBuilder.append("&");
            }

            String val = params.get(key);
            parameterBuilder.append(URLEncoder.encode(key, "UTF-8"));
            parameterBuilder.append("=");
            parameterBuilder.append(URLEncoder.encode(val, "UTF-8"));
        }
        return parameterBuilder.toString();
    }

    /**
     * Each parameter becomes a part opened by the boundary line and a Content-Disposition header;
     * a file parameter whose file exists carries the file's bytes under its file name, and the
     * body closes with the boundary followed by --.
     */
    protected void writeMultipartBody(HttpURLConnection connection) throws IOException, InterruptedException {
        // when putting files
        if (method == NetworkRequestMethod.PUT && parameters.size() == 1) {
            // A PUT with a single parameter sends that value's file raw, with no part headers, and
            // takes the value as a path whether or not it was added as a File.
            String filePath = parameters.get(parameters.keySet().iterator().next());
            writeFile(new File(filePath), connection.getOutputStream());
        } else {
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();

            DataOutputStream request = new DataOutputStream(out);
            String hyphenBoundary = boundaryDelimiter + boundary;

            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                request.writeBytes(hyphenBoundary);
                request.writeShort(crlf);
                File file = new File(value);

                // A File parameter whose file exists is sent as that file's contents; text is
                // sent as text, even where it names a file.
                if (fileParameters.contains(key) && file.exists()) {
                    request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"");
                    request.writeShort(crlf);
                    request.writeShort(crlf);
                    writeFile(file, request);
                } else if (key != null) {
                    request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"");
                    request.writeShort(crlf);
                    request.writeShort(crlf);
                    request.write(value.getBytes("UTF-8"));
                    request.writeShort(crlf);
                } else {
                    request.writeShort(crlf);
                    request.writeShort(crlf);
                    request.write(value.getBytes("UTF-8"));
                    request.writeShort(crlf);
                }
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            }
            request.writeBytes(hyphenBoundary + boundaryDelimiter);
        }
    }

    /**
     * Copies the file to out in 1 KB chunks for as long as the buffered stream reports bytes
     * available, checking for an interrupt after each chunk so that a cancel can stop a large
     * upload.
     */
    protected void writeFile(File file, OutputStream out) throws IOException, InterruptedException {
        FileInputStream inputStream = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(inputStream);

        byte[] buffer = new byte[1024];
        while (bis.available() > 0) {
            out.write(buffer, 0, bis.read(buffer));
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        }
        inputStream.close();
        bis.close();
    }

    /**
     * Runs on the Handler's thread: an error goes to onError, otherwise the serializer's result
     * goes to onSuccess, and otherwise notifySuccess is called, which subclasses override; the
     * handler is then dropped.
     */
    protected void notifyCompletion() {
        if (error != null) {
            completionHandler.onError(error);
        } else if (responseSerializer != null) {
            completionHandler.onSuccess(this.responseSerializer.getSerializedResponse());
        } else {
            notifySuccess();
        }
        this.completionHandler = null;
    }

    /**
     * Handles a successful completion of the task on the completion Handler.
     */
    protected void notifySuccess() {
        completionHandler.onSuccess(null);
    }

    /**
     * Reports the count so far against contentLength, which may be -1 when the size is unknown.
     */
    protected void notifyProgress() {
        progressHandler.onProgress(this.bytesDownloaded, this.contentLength);
    }

    /**
     * Routes the two message codes posted by the worker and by execute to notifyCompletion and
     * notifyProgress on the Handler's thread; any other code is left unhandled.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    notifyCompletion();
                    return true;
                case 102:
                    notifyProgress();
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    public static enum NetworkRequestMethod {
        GET, POST, PUT, DELETE;
    }
}
