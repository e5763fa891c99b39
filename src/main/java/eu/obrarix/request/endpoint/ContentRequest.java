/*
 * Fixes the request path to content and leaves the action to subclasses such as AnalyticsRequest.
 */
package eu.obrarix.request.endpoint;

import eu.obrarix.request.BaseRequest;

public class ContentRequest extends BaseRequest {
    private static String action = "content";

    /**
     * Constructor
     *
     * @param callback callback
     * @param listener listener
     */
    public ContentRequest(ResultCallback callback, ChangeListener listener) {
        super(callback, listener);
    }

    @Override
    protected String getPath() throws UnsupportedOperationException {
        // Without an action override, sendRequest still throws from the base getAction.
        return action;
    }
}
