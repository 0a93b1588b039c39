package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.base.RequestQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One network request to make: kind (requestType 200 CGI, 300 plain http, 400 module CGI), url,
 * headers, body, time limits and options. {@link #request} hands it to the request queue.
 */
public class RequestArgs {
    private static final AtomicInteger SERIAL = new AtomicInteger(1);

    /** Unique id of this request in the process; responses carry it. */
    public final int type = SERIAL.getAndIncrement();
    /** 200 CGI, 300 plain http, 400 module CGI. */
    public final int requestType;
    @Nullable
    public final Cgi urlConfig;
    public String url;
    /** The url with the host replaced by an IP, used in ip-domain mode. */
    public String ipUrl;
    public int requestId;
    public long cid;
    public String title = "";
    public String logId = "";
    public String source = "";
    public int priority = Request.PRIORITY.NORMAL;
    /** 0 plain, 5 compressed response; see CgiRequest. */
    public int compressFlag = 0;
    public boolean gzip;
    public int encodeType;
    public boolean sign;
    public boolean collectLog;
    public boolean verboseLog;
    public boolean resultCheckEnabled = true;
    public boolean noProxy;
    public boolean forceHttp;
    /** Request.METHOD value. */
    public int methodType = 0;
    /** 1 when the Content-Type header gives the body's type. */
    public int contentType = 0;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    /** Ends the request after this many ms whatever the socket does; 0 for no limit. */
    public long forceTimeout = 0;
    public final HashMap<String, String> headers = new HashMap<>();
    public Map<String, String> commonParams = new HashMap<>();
    public final HashMap<String, String> params = new HashMap<>();
    /** Text body (CGI parameters) of a POST. */
    public String content;
    public String bodyText;
    public byte[] body;
    public byte[] bodyBytes;
    public byte[] contentBytes;
    @Nullable
    public RequestContentProvider contentProvider;
    @Nullable
    public ModuleRequestArgs moduleRequestArgs;
    @Nullable
    public OriginProxy originProxy;
    /** Extras handed back with the response. */
    public Bundle extra = new Bundle();

    /** The proxy a request was first sent through, so a retry can reach the same origin. */
    public static class OriginProxy {
        public String originProxyUrl;

        public OriginProxy(String originProxyUrl) {
            this.originProxyUrl = originProxyUrl;
        }
    }

    public RequestArgs(int requestType, @Nullable Cgi cgi) {
        this.requestType = requestType;
        this.urlConfig = cgi;
        this.url = cgi == null ? null : cgi.getHttpsUrl();
    }

    public RequestArgs(int requestType, String url) {
        this.requestType = requestType;
        this.urlConfig = null;
        this.url = url;
    }

    public RequestArgs setModuleRequestArgs(ModuleRequestArgs moduleRequestArgs) {
        this.moduleRequestArgs = moduleRequestArgs;
        return this;
    }

    public RequestArgs setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RequestArgs setCompress(boolean compress) {
        this.compressFlag = compress ? 5 : 0;
        return this;
    }

    public RequestArgs setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public RequestArgs setCid(long cid) {
        this.cid = cid;
        return this;
    }

    public RequestArgs enableSign() {
        this.sign = true;
        return this;
    }

    public RequestArgs setRequestMethod(int methodType) {
        this.methodType = methodType;
        return this;
    }

    public RequestArgs setPostContent(String content) {
        this.content = content;
        return this;
    }

    /** Same limit for connecting and reading, in ms. */
    public RequestArgs setTimeout(long timeoutMs) {
        this.forceTimeout = timeoutMs;
        return this;
    }

    public RequestArgs setConnectTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public int getEncodeType() {
        return encodeType;
    }

    /** Adds or replaces a header; a null value removes it. */
    public RequestArgs addHeader(@NonNull String key, @Nullable String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
        return this;
    }

    public RequestArgs setHeader(@NonNull String key, @Nullable String value) {
        return addHeader(key, value);
    }

    /** Sets a header only when it is not set yet. */
    public RequestArgs addDefaultHeader(@NonNull String key, @NonNull String value) {
        if (!headers.containsKey(key)) {
            headers.put(key, value);
        }
        return this;
    }

    public RequestArgs removeHeader(@NonNull String key) {
        headers.remove(key);
        return this;
    }

    public RequestArgs addUrlParam(@NonNull String key, @NonNull String value) {
        params.put(key, value);
        if (url != null) {
            url = url + (url.contains("?") ? "&" : "?") + key + "=" + value;
        }
        return this;
    }

    /** Sends the request; the listener gets the response. Answers the request id, or -1. */
    public int request(@Nullable OnResultListener listener) {
        Request request = RequestQueue.INSTANCE.add(this, listener);
        return request == null ? -1 : request.type;
    }

    /** Sends the request with a plain callback for the response. */
    public int request(@NonNull final ResponseCallback callback) {
        return request(new OnResultListener.Stub() {
            @Override
            public void onResult(CommonResponse response) {
                callback.onResult(response);
            }
        });
    }

    /** A plain callback for {@link #request(ResponseCallback)}. */
    public interface ResponseCallback {
        void onResult(CommonResponse response);
    }

    @NonNull
    @Override
    public String toString() {
        return "RequestArgs{id=" + type + ",type=" + requestType + ",rid=" + requestId + ",url=" + url + "}";
    }
}
