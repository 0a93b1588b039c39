// Stand-in for the WindVane network request (url and method; m = url, i = method, f = build, as
// the callers name them).
package android.taobao.windvane.export.network;

public class Request {
    private final String url;
    private final String method;

    private Request(Builder b) {
        this.url = b.url;
        this.method = b.method;
    }

    public String getUrl() { return url; }
    public String getMethod() { return method; }

    public static class Builder {
        private String url;
        private String method = "GET";

        public Builder m(String url) {
            this.url = url;
            return this;
        }

        public Builder i(String method) {
            if (method != null) this.method = method;
            return this;
        }

        public Request f() {
            return new Request(this);
        }
    }
}
