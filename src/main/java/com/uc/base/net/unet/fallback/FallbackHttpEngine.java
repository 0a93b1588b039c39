/*
 * Runs requests over the platform's HttpURLConnection on a cached thread pool. newRequest wraps
 * the request info in a SysRequest bound to this engine. enqueue and prefetch hand execute to the
 * pool, and execute fills the request's own response object, following redirects by hand. After
 * execute, enqueue reports the outcome through the request's callback, checking cancel first, then
 * error, then success.
 */
package com.uc.base.net.unet.fallback;

import android.os.SystemClock;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.NetEngine;
import com.uc.base.net.unet.NetLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Engine used when the native unet library is not loaded: serves SysRequests on HttpURLConnection.
 */
public class FallbackHttpEngine implements NetEngine {
    private static final String TAG = "FallbackHttpEngine";
    /**
     * The check redirects < MAX_REDIRECTS lets up to 20 redirects be followed; a 3xx reached after
     * that is treated as a final response and its body is read.
     */
    private static final int MAX_REDIRECTS = 20;
    /**
     * In milliseconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT_MS = 30_000;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    @Override
    public HttpRequest newRequest(HttpRequestInfo requestInfo) {
        return new SysRequest(requestInfo, this);
    }

    void enqueue(final SysRequest request) {
        // Stamped before the task is handed to the pool, so any time spent waiting for a thread
        // falls after this mark.
        request.setQueueBeginTime(SystemClock.elapsedRealtime());
        mExecutor.execute(() -> {
            HttpResponse response = execute(request);
            HttpCallback callback = request.callback();
            // Without a callback the response is still filled, just not reported.
            if (callback == null) {
                return;
            }
            // Cancel wins over error and success: execute doesn't check the flag, so a request
            // canceled while running still completes but reports only onCancel.
            if (request.isCanceled()) {
                callback.onCancel(request);
            } else if (response.error() != null) {
                callback.onFailure(request, response.error());
            } else {
                // Success delivers both events back to back with the same response, because the
                // body is already fully buffered.
                callback.onResponseStart(request, response);
                callback.onBodyReceived(request, response);
            }
        });
    }

    void prefetch(final SysRequest request) {
        // Fills the request's response with no completion callback; only onRedirect can reach the
        // callback, from inside execute.
        mExecutor.execute(() -> execute(request));
    }

    HttpResponse execute(SysRequest request) {
        HttpResponse response = request.response();
        HttpRequestInfo info = request.requestInfo();
        String url = info.urlString();
        try {
            // Each pass opens a fresh connection to url; the counter holds the number of redirects
            // already followed.
            for (int redirects = 0; ; redirects++) {
                request.setConnectBeginTime(SystemClock.elapsedRealtime());
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Redirects are handled by this loop so each hop can be counted, offered to
                    // onRedirect and recorded on the response.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod(info.method());
                    for (Map.Entry<String, String> header : info.headers().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    byte[] body = info.body();
                    if (body != null) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    int code = connection.getResponseCode();
                    response.setStatusCode(code);
                    response.setStatusLine(connection.getResponseMessage());
                    // Cleared on each hop so the final response holds only the last hop's headers.
                    response.headers().clear();
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        // HttpURLConnection reports the status line under a null key; it is
                        // skipped because it is already stored through setStatusLine.
                        if (header.getKey() == null) {
                            continue;
                        }
                        for (String value : header.getValue()) {
                            response.addHeader(header.getKey(), value);
                        }
                    }
                    // The same fixed protocol string is recorded for every response of this
                    // engine.
                    response.setProtocol("http/1.1");
                    String location = connection.getHeaderField("Location");
                    if (code >= 300 && code < 400 && location != null && redirects < MAX_REDIRECTS) {
                        // Location may be relative; resolving it against the current url turns "b"
                        // under a url ending in "/a/x" into one ending in "/a/b".
                        String newUrl = new URL(new URL(url), location).toString();
                        response.setRedirectUrl(newUrl);
                        HttpCallback callback = request.callback();
                        // Followed when the request allows it; otherwise the callback decides,
                        // where onRedirect returning false means follow and true means the caller
                        // takes over. With no callback and followRedirect off, the 3xx response is
                        // returned as is.
                        boolean follow = info.followRedirect()
                                || (callback != null && !callback.onRedirect(request, newUrl));
                        if (follow) {
                            request.setRedirectCount(redirects + 1);
                            url = newUrl;
                            continue;
                        }
                        // An unfollowed redirect returns status, headers and redirect url, but no
                        // body.
                        return response;
                    }
                    // Statuses of 400 and above read the error stream, which can be null; an empty
                    // body is stored in that case.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    byte[] data = in == null ? new byte[0] : readAll(in);
                    response.setResponseBody(new HttpResponseBody(data, data.length));
                    return response;
                } finally {
                    // Runs on every exit from the try, including the continue to the next hop, so
                    // each hop's connection is released.
                    connection.disconnect();
                }
            }
        } catch (IOException e) {
            NetLog.e(TAG, "request failed: %s %s", url, e);
            // Every IOException, such as a malformed url or a timeout, becomes an error on the
            // response, with code -1 unless it already is an HttpException; a null message becomes
            // the text "null".
            response.setError(e instanceof HttpException ? (HttpException) e
                    : new HttpException(-1, String.valueOf(e.getMessage()), e));
            return response;
        }
    }

    /**
     * Drains the stream in 8 KB chunks and closes it; the whole body ends up in memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
