// Stand-in for the network channel SDK's request (anet.channel.request.Request): url, method and
// headers, with the minified accessors the callers use (p = URL, q = url string, u = new builder).
package anet.channel.request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;

    private Request(Builder b) {
        this.url = b.url;
        this.method = b.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(b.headers));
        this.body = b.body;
    }

    /** The url as a URL, or null when it does not parse. */
    public URL p() {
        if (url == null) return null;
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The url string. */
    public String q() {
        return url;
    }

    /** A builder holding this request's values. */
    public Builder u() {
        Builder b = new Builder();
        b.url = url;
        b.method = method;
        b.headers.putAll(headers);
        b.body = body;
        return b;
    }

    public String getMethod() { return method; }
    public Map<String, String> getHeaders() { return headers; }
    public byte[] getBody() { return body; }

    @Override
    public String toString() {
        return "Request[" + method + " " + url + ", headers=" + headers + "]";
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body;

        /** Sets the url. */
        public Builder b0(String url) {
            this.url = url;
            return this;
        }

        /** Adds or replaces a header. */
        public Builder I(String name, String value) {
            if (name != null) {
                if (value == null) headers.remove(name); else headers.put(name, value);
            }
            return this;
        }

        public Builder setMethod(String method) {
            if (method != null) this.method = method;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        /** Builds the request. */
        public Request K() {
            return new Request(this);
        }
    }
}
