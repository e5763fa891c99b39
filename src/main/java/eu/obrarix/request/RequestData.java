/*
 * Holds the URL, method, content type and form-encoded body for one HTTP call, built from
 * RequestParams as a POST.
 */
package eu.obrarix.request;

public class RequestData {

    private static String defaultMethod = "POST";

    protected String url;
    protected String contentType;
    protected String method;
    protected byte[] body;

    public RequestData(String url, RequestParams params) {
        this.url = "";
        if (url != null) {
            this.url = url;
        }
        this.contentType = "application/x-www-form-urlencoded";
        this.method = defaultMethod;

        // Without params the body stays null, so sendHttp writes nothing and gets no response.
        if (params != null) {
            body = params.toBytes();
        }
    }

    public String getUrl() {
        return url;
    }


    public String getContentType() {
        return contentType;
    }


    public byte[] getBody() {
        return body;
    }


    public String getMethod() {
        return method;
    }
}
