// Stand-in for the UC WebView SDK's resource request: url, method and headers, changeable by
// interceptors.
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds url, method and headers; a null method becomes GET, and the constructor copies headers
 * into a new map.
 */
public class WebResourceRequest {
    private Uri url;
    private String method;
    private Map<String, String> requestHeaders;
    private final boolean forMainFrame;

    public WebResourceRequest(Uri url, String method, Map<String, String> requestHeaders, boolean forMainFrame) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.requestHeaders = requestHeaders == null ? new HashMap<>() : new HashMap<>(requestHeaders);
        this.forMainFrame = forMainFrame;
    }

    public Uri getUrl() { return url; }
    public void setUrl(Uri url) { this.url = url; }
    public String getMethod() { return method; }
    public Map<String, String> getRequestHeaders() { return requestHeaders; }
    public void setRequestHeaders(Map<String, String> headers) {
        this.requestHeaders = headers == null ? new HashMap<>() : headers;
    }
    public boolean isForMainFrame() { return forMainFrame; }
}
