// Stand-in for the native UNet request engine (not part of this build): the transfer runs over HttpURLConnection.
package com.uc.base.net.unet.impl;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.NetLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A request of the unet engine. Its transfer runs on the request's own network thread (here over
 * HttpURLConnection) and reports each step to its handler: response start or redirect, one
 * handleReadCompleted per doRead, then success, error or cancel. User callbacks are posted through
 * postCallback to the engine's callback thread.
 */
public class UnetHttpRequest extends HttpRequest {
    private static final int TIMEOUT_MS = 30_000;

    private final UnetEngine mEngine;
    private final HttpResponse mResponse = new HttpResponse();
    private final ExecutorService mNetworkThread = Executors.newSingleThreadExecutor();
    private volatile UnetCallbackSdkNetworkThreadHandler mHandler;
    private volatile HttpURLConnection mConnection;
    private volatile InputStream mBody;
    private volatile boolean mReleased;
    private String mUrl;
    private long mReceived;
    private long mStartTime;

    public UnetHttpRequest(UnetEngine engine, HttpRequestInfo requestInfo) {
        super(requestInfo);
        mEngine = engine;
        mUrl = requestInfo.urlString();
    }

    @Override
    public HttpRequest enqueue() {
        return enqueue(HttpRequestMode.ASYNC);
    }

    @Override
    public HttpRequest enqueue(HttpRequestMode mode) {
        mHandler = new UnetCallbackAsyncHandler(mEngine.getThreadManager(), this, mode);
        runOnNetworkThread(this::start);
        return this;
    }

    /**
     * Blocks until the response starts or fails, then reads the whole body from the sync body
     * stream into the response.
     */
    @Override
    public HttpResponse execute() {
        UnetCallbackSyncHandler handler = new UnetCallbackSyncHandler(mEngine.getThreadManager(), this);
        mHandler = handler;
        runOnNetworkThread(this::start);
        if (handler.awaitResponse() && mResponse.error() == null) {
            try (InputStream in = handler.bodyStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                byte[] data = out.toByteArray();
                mResponse.setResponseBody(new HttpResponseBody(data, data.length));
            } catch (IOException e) {
                mResponse.setError(e instanceof com.uc.base.net.unet.HttpException
                        ? (com.uc.base.net.unet.HttpException) e
                        : new com.uc.base.net.unet.HttpException(-2, String.valueOf(e.getMessage()), e));
            }
        }
        return mResponse;
    }

    /** Fetches the response in the background, with no callback, so that caches are warm. */
    @Override
    public void prefetch() {
        new Thread(this::execute, "UnetPrefetch").start();
    }

    @NonNull
    @Override
    public HttpResponse response() {
        return mResponse;
    }

    public UnetCallbackSdkNetworkThreadHandler handler() {
        return mHandler;
    }

    /** Cancels the transfer; the handler then gets handleCanceled on the network thread. */
    @Override
    public void cancel() {
        super.cancel();
        closeConnection();
        runOnNetworkThread(() -> {
            if (mHandler != null) {
                mHandler.handleCanceled();
            }
        });
    }

    /** Reads the next body chunk into buffer, from its position to its limit, on the network thread. */
    public void doRead(final ByteBuffer buffer) {
        runOnNetworkThread(() -> {
            int position = buffer.position();
            int limit = buffer.limit();
            byte[] chunk = new byte[limit - position];
            int n;
            try {
                n = mBody == null ? -1 : mBody.read(chunk);
            } catch (IOException e) {
                fail(e);
                return;
            }
            if (n == -1) {
                mHandler.handleMetricOnNetworkThread();
                mHandler.handleSucceeded(mReceived);
                return;
            }
            mReceived += n;
            // Written through a duplicate, so the buffer keeps the position and limit reported.
            buffer.duplicate().put(chunk, 0, n);
            mHandler.handleReadCompleted(buffer, n, position, limit, mReceived);
        });
    }

    /** Follows the redirect held in the response. */
    public void followRedirect() {
        mUrl = mResponse.redirectUrl();
        runOnNetworkThread(() -> {
            closeConnection();
            start();
        });
    }

    /**
     * Frees the transfer. immediately closes it on the calling thread; otherwise the release is
     * queued behind the network thread's pending work.
     */
    public void releaseNativeRequest(boolean immediately) {
        if (immediately) {
            release();
        } else {
            runOnNetworkThread(this::release);
        }
    }

    public void postCallback(Runnable runnable) {
        mEngine.getThreadManager().post(runnable);
    }

    /** Lets each interceptor of the engine see the response before the callback does. */
    public void interceptorBeforeResponse() {
        for (UnetEngineInterceptor interceptor : mEngine.getBuilder().getInterceptors()) {
            interceptor.beforeResponse(this, mResponse);
        }
    }

    /** Writes the figures of the finished transfer to the log. */
    public void fillMetricInfosFromUnet() {
        NetLog.d("new_unet", "metric url: %s status: %d received: %d cost: %d ms", mUrl,
                mResponse.statusCode(), mReceived, SystemClock.elapsedRealtime() - mStartTime);
    }

    private void start() {
        HttpRequestInfo info = requestInfo();
        mStartTime = SystemClock.elapsedRealtime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection = connection;
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(info.method());
            for (Map.Entry<String, String> header : info.headers().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (info.body() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(info.body());
                } catch (IOException e) {
                    mHandler.handleUploadException(e);
                    return;
                }
            }
            int code = connection.getResponseCode();
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        keys.add(header.getKey());
                        values.add(value);
                    }
                }
            }
            String[] headerKeys = keys.toArray(new String[0]);
            String[] headerValues = values.toArray(new String[0]);
            String location = connection.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null) {
                String newLocation = new URL(new URL(mUrl), location).toString();
                mHandler.handleRedirectReceived(newLocation, code, headerKeys, headerValues, null, false,
                        "http/1.1", null);
                return;
            }
            mBody = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            mHandler.handleResponseStarted(code, connection.getResponseMessage(), headerKeys, headerValues,
                    null, false, "http/1.1", null, connection.getURL().getHost());
        } catch (IOException e) {
            fail(e);
        }
    }

    /** Reports a transfer failure with a net error code, unless the request was canceled. */
    private void fail(IOException e) {
        if (isCanceled()) {
            return;
        }
        int code = e instanceof SocketTimeoutException ? -7
                : e instanceof UnknownHostException ? -105
                : e instanceof ConnectException ? -102 : -2;
        mHandler.handleMetricOnNetworkThread();
        mHandler.handleError(code, code, String.valueOf(e.getMessage()), mReceived);
    }

    private void closeConnection() {
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        closeConnection();
        mNetworkThread.shutdown();
    }

    /** Work after the release is dropped. */
    private void runOnNetworkThread(Runnable task) {
        try {
            mNetworkThread.execute(task);
        } catch (RejectedExecutionException e) {
            NetLog.d("new_unet", "request released, task dropped: %s", mUrl);
        }
    }
}
