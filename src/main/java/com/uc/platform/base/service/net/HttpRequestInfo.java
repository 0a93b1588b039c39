/*
 * Settings for one HTTP request, written only by Builder.buildInfo and read through accessors.
 * Builder starts from defaults (GET, redirects followed, zero timeouts) and copies its fields into
 * a new HttpRequestInfo on buildInfo. The HttpHeaders object is shared rather than copied, so
 * editing the builder's headers later also changes the built info. build, enqueue, execute and
 * service forward to the registered IRequestBuilder. Until setRequestBuilder is called that
 * reference is null and these calls throw NullPointerException.
 */
package com.uc.platform.base.service.net;

import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestInfo {

    public static final String GET = "GET";
    public static final String POST = "POST";

    public static class Builder {

        private HttpUrl url;
        private String method = "GET";
        private InputStream upStream;
        /**
         * Stays 0 unless readTimeout is called; connectTimeout behaves the same.
         */
        private int readTimeout;
        private boolean disableContentMismatchCheck;
        private boolean disableHttp2;
        private boolean ignoreSSLError;
        private HttpHeaders headers = new HttpHeaders();
        private boolean followRedirect = true;
        private int connectTimeout;
        private HttpProxy proxy;
        private Handler callbackHandler;
        private boolean callbackWhenCancel;
        private IRequestBuilder requestBuilder;

        /**
         * Uses combine mode, so an existing header of the same name, in any case, gets the new
         * value.
         */
        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder upload(InputStream upStream) {
            this.upStream = upStream;
            return this;
        }

        /**
         * overWrite is passed as combine: true replaces an existing same-name value, false appends
         * a duplicate entry.
         */
        public Builder addHeader(String name, String value, boolean overWrite) {
            headers.add(name, value, overWrite);
            return this;
        }

        public Builder upload(byte[] bytes) {
            // Wraps the array without copying it, so later changes to bytes show up in the upload.
            upStream = new ByteArrayInputStream(bytes);
            return this;
        }

        /**
         * Entries are appended with combine false, so a name already present is added again. Their
         * order follows HashMap iteration, and a null map throws NullPointerException.
         */
        public Builder addHeaders(HashMap<String, String> addHeaders) {
            if (headers != null && addHeaders.size() != 0) {
                for (Map.Entry<String, String> data : addHeaders.entrySet()) {
                    addHeader(data.getKey(), data.getValue(), false);
                }
            }

            return this;
        }

        public HttpRequestInfo.Builder callBackWhenCancel(boolean callbackWhenCancel) {
            this.callbackWhenCancel = callbackWhenCancel;
            return this;
        }

        public Builder callbackHandler(Handler callbackHandler) {
            this.callbackHandler = callbackHandler;
            return this;
        }

        public Builder connectTimeout(int milliseconds) {
            connectTimeout = milliseconds;
            return this;
        }

        public HttpRequestInfo.Builder contentType(String contentType) {
            // Replaces any existing Content-Type, matched case-insensitively.
            addHeader("Content-Type", contentType);
            return this;
        }

        public Builder disableContentMismatchCheck(boolean contentMismatchCheck) {
            // Passing true disables the check, despite the parameter name.
            disableContentMismatchCheck = contentMismatchCheck;
            return this;
        }

        public Builder disableHttp2(boolean flag) {
            disableHttp2 = flag;
            return this;
        }

        public HttpRequestInfo.Builder followRedirect(boolean follow) {
            this.followRedirect = follow;
            return this;
        }

        public HttpRequestInfo.Builder ignoreSSLError(boolean ignorerror) {
            this.ignoreSSLError = ignorerror;
            return this;
        }

        public HttpRequestInfo.Builder method(String method) {
            // Null or blank input falls back to GET. Other values are stored untrimmed, so " post
            // " keeps its spaces.
            if (method != null && !TextUtils.isEmpty(method.trim())) {
                this.method = method;
            } else {
                this.method = HttpRequestInfo.GET;
            }

            return this;
        }

        public HttpRequestInfo.Builder proxy(HttpProxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public HttpRequestInfo.Builder readTimeout(int milliseconds) {
            this.readTimeout = milliseconds;
            return this;
        }

        public HttpRequestInfo.Builder userAgent(String userAgent) {
            // Replaces any existing User-Agent header.
            return this.addHeader("User-Agent", userAgent);
        }

        public HttpRequestInfo.Builder url(String url) {
            this.url = HttpUrl.get(url);
            return this;
        }

        public HttpRequest build() {
            return requestBuilder.build();
        }

        public HttpRequest enqueue(HttpCallback callback) {
            return requestBuilder.enqueue(callback);
        }

        public HttpResponse execute() {
            return requestBuilder.execute();
        }

        /**
         * Returns the IRequestBuilder, not this Builder, so chaining continues on the registered
         * request builder.
         */
        public HttpRequestInfo.Builder.IRequestBuilder service(IHttpService httpService) {
            return requestBuilder.service(httpService);
        }

        /**
         * Copies every field into a new instance, but mHeaders refers to the builder's own
         * HttpHeaders object.
         */
        public HttpRequestInfo buildInfo() {
            HttpRequestInfo requestInfo = new HttpRequestInfo();
            requestInfo.mUrl = this.url;
            requestInfo.mMethod = this.method;
            requestInfo.mUploadStream = this.upStream;
            requestInfo.mReadTimeout = this.readTimeout;
            requestInfo.mConnectTimeout = this.connectTimeout;
            requestInfo.mDisableContentMismatchCheck = disableContentMismatchCheck;
            requestInfo.mDisableHttp2 = disableHttp2;
            requestInfo.mIgnoreSSLError = this.ignoreSSLError;
            requestInfo.mHeaders = this.headers;
            requestInfo.mFollowRedirect = this.followRedirect;
            requestInfo.mProxy = this.proxy;
            requestInfo.mCallbackHandler = this.callbackHandler;
            requestInfo.mCallbackWhenCancel = callbackWhenCancel;
            return requestInfo;
        }

        public interface IRequestBuilder {

            HttpRequest build();

            HttpRequest enqueue(HttpCallback callback);

            HttpResponse execute();

            Builder.IRequestBuilder service(IHttpService httpService);
        }

        public void setRequestBuilder(IRequestBuilder builder) {
            requestBuilder = builder;
        }

        public IRequestBuilder requestBuilder() {
            return requestBuilder;
        }
    }

    private Handler mCallbackHandler;
    private boolean mCallbackWhenCancel = false;
    private int mConnectTimeout;
    private boolean mDisableContentMismatchCheck;
    private boolean mDisableHttp2;
    /**
     * Defaults to false on a bare instance; buildInfo overwrites it with the builder's value,
     * which starts as true.
     */
    private boolean mFollowRedirect;
    private HttpHeaders mHeaders;
    private boolean mIgnoreSSLError;
    private String mMethod;
    private HttpProxy mProxy;
    private int mReadTimeout;
    private HttpUrl mUrl;
    private InputStream mUploadStream;

    /** 传递给回调函数的 handler. */
    public Handler callbackHandler() {
        return mCallbackHandler;
    }

    public boolean callbackWhenCancel() {
        return mCallbackWhenCancel;
    }

    public int connectTimeout() {
        return mConnectTimeout;
    }

    public boolean disableContentMismatchCheck() {
        return mDisableContentMismatchCheck;
    }

    public boolean disableHttp2() {
        return mDisableHttp2;
    }

    public boolean followRedirect() {
        return mFollowRedirect;
    }

    public String getDescribeString(final boolean printHeaders) {
        StringBuilder sb = new StringBuilder();
        sb.append("[RequestInfo :");
        sb.append(urlString());
        if (printHeaders && mHeaders != null) {
            sb.append("\r\n");
            mHeaders.iterator(new HttpHeaders.HeaderIter() {
                @Override
                public void header(String name, String value) {
                    // sb is effectively final, which lets the anonymous HeaderIter append to it.
                    sb.append(name)
                            .append(" : ")
                            .append(value)
                            .append("\r\n");
                }
            });
        }
        sb.append("]");
        return sb.toString();
    }

    public HttpHeaders headers() {
        return mHeaders;
    }

    public HttpProxy httpProxy() {
        return mProxy;
    }

    public boolean ignoreSSLError() {
        return mIgnoreSSLError;
    }

    public String method() {
        // An empty method is replaced by GET and written back, so later calls see GET directly.
        if (TextUtils.isEmpty(mMethod)) {
            mMethod = GET;
        }
        return mMethod;
    }

    public int readTimeout() {
        return mReadTimeout;
    }

    public InputStream uploadStream() {
        return mUploadStream;
    }

    public HttpUrl url() {
        return mUrl;
    }

    public String urlString() {
        // Returns "" rather than null when no URL was set.
        return mUrl == null ? "" : mUrl.url();
    }

}
