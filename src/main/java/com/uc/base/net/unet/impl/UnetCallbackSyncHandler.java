/*
 * Bridges native callbacks to a caller blocked in awaitResponse. A one-shot latch is released by
 * the response start, a failure, a cancel, an upload error or an unfollowed redirect, and
 * mResponseStarted tells which of these happened. Body reads are completed by handing each read's
 * byte count, or an exception, to the body stream. Every terminal event calls
 * releaseNativeRequest(false) on the request.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.NetLog;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Handler of a blocking request (execute): the caller waits for the response to start, then reads
 * the body through a UnetSyncBodyStream, whose reads this handler completes. A body stream that is
 * not read within 120 s of the response start is released.
 */
public class UnetCallbackSyncHandler extends UnetCallbackSdkNetworkThreadHandler {
    private static final long STREAM_READ_MONITOR_MS = 120_000;
    /**
     * One scheduler thread shared by every handler; its tasks only check the stream and possibly
     * release the request.
     */
    private static final ScheduledExecutorService MONITOR = Executors.newSingleThreadScheduledExecutor();

    private final UnetHttpRequest mRequest;
    private final UnetSyncBodyStream mBodyStream;
    /**
     * Opened once per request; countDown calls after the first have no effect, so a failure after
     * the response start doesn't disturb the caller.
     */
    private final CountDownLatch mResponseLatch = new CountDownLatch(1);
    private volatile ScheduledFuture<?> mStreamReadMonitor;
    /**
     * Written before countDown, so the thread woken from await reads true for a response start.
     */
    private volatile boolean mResponseStarted;

    public UnetCallbackSyncHandler(UnetThreadManager threadManager, UnetHttpRequest request) {
        super(threadManager);
        mRequest = request;
        mBodyStream = new UnetSyncBodyStream(request);
    }

    public InputStream bodyStream() {
        return mBodyStream;
    }

    /** Waits for the response start, a failure or an unfollowed redirect; true when a body follows. */
    public boolean awaitResponse() {
        try {
            // No timeout: the caller stays blocked until one of the latch-releasing events
            // arrives.
            mResponseLatch.await();
            return mResponseStarted;
        } catch (InterruptedException e) {
            // On interrupt the native request is released and the caller is told no body follows.
            mRequest.releaseNativeRequest(false);
            return false;
        }
    }

    public void stopMonitorStreamRead() {
        ScheduledFuture<?> monitor = mStreamReadMonitor;
        if (monitor != null) {
            // cancel(false) lets a monitor task that has already started run to its end.
            monitor.cancel(false);
        }
    }

    @Override
    public void handleMetricOnNetworkThread() {
        // Metrics are gathered here, on the network thread, by the request itself.
        mRequest.fillMetricInfosFromUnet();
    }

    @Override
    public void handleResponseStarted(int code, String statusText, String[] headerKeys,
                                      String[] headerStringValues, byte[][] headerByteArrayValues,
                                      boolean wasCached, String negotiatedProtocol, String proxyServer,
                                      String connectionInfo) {
        mRequest.response().setStatusCode(code);
        mRequest.response().setStatusLine(statusText);
        // clearFirst is true, so headers from any earlier redirect hop are dropped; names keep
        // their case.
        UnetHttpHelper.parseUnetHeaders(headerKeys, headerStringValues, headerByteArrayValues,
                mRequest.response(), true, false);
        mRequest.response().setProtocol(negotiatedProtocol);
        mRequest.response().setProxyServer(proxyServer);
        mRequest.response().setWasCached(wasCached);
        mRequest.response().setConnectionInfo(connectionInfo);
        // Armed before the latch opens, so a caller that calls stopMonitorStreamRead right after
        // waking finds it set. If no read has started 120 s after the response start, the native
        // request is released.
        mStreamReadMonitor = MONITOR.schedule(() -> {
            if (!mBodyStream.isReadCalled()) {
                NetLog.e("new_unet", "body stream not read, released: %s", mRequest.requestInfo().urlString());
                mRequest.releaseNativeRequest(false);
            }
        }, STREAM_READ_MONITOR_MS, TimeUnit.MILLISECONDS);
        mResponseStarted = true;
        mResponseLatch.countDown();
    }

    /** Followed when the request says so; otherwise the redirect response is the result. */
    @Override
    public void handleRedirectReceived(String newLocation, int code, String[] headerKeys,
                                       String[] headerStringValues, byte[][] headerByteArrayValues,
                                       boolean wasCached, String negotiatedProtocol, String proxyServer) {
        mRequest.response().setRedirectUrl(newLocation);
        mRequest.response().setStatusCode(code);
        UnetHttpHelper.parseUnetHeaders(headerKeys, headerStringValues, headerByteArrayValues,
                mRequest.response(), true, false);
        // When following, the latch stays closed and the caller keeps waiting for the next hop's
        // events.
        if (mRequest.requestInfo().followRedirect()) {
            mRequest.followRedirect();
        } else {
            // Not followed: the request is released and the latch opens with mResponseStarted
            // still false, so awaitResponse returns false and the redirect's status, location and
            // headers are the result.
            mRequest.releaseNativeRequest(false);
            mResponseLatch.countDown();
        }
    }

    @Override
    public void handleSucceeded(long length) {
        // Passes -1, the value InputStream.read returns at the end of a stream, before the native
        // request is released.
        mBodyStream.onReadFinished(-1);
        mRequest.releaseNativeRequest(false);
    }

    @Override
    public void handleError(int errorCode, int nativeErrorCode, String errorMessage, long epfd) {
        // The exception takes the native error code rather than errorCode; the new Throwable only
        // records the stack where it was built.
        fail(new HttpException(nativeErrorCode, errorMessage, new Throwable()));
    }

    @Override
    public void handleCanceled() {
        // A cancel is reported as a failure with code -1004, both to the waiting caller and to the
        // body stream.
        fail(new HttpException(-1004, "request canceled", new Throwable()));
    }

    @Override
    public void handleUploadException(Throwable e) {
        // Upload failures use code -1003 and keep the original exception as the cause.
        fail(new HttpException(-1003, "sdk upload error: " + e, e));
    }

    @Override
    public void handleReadCompleted(ByteBuffer buffer, int bytesRead, int position, int limit, long epfd) {
        mBodyStream.onReadFinished(bytesRead);
    }

    /**
     * The error is set on the response before the latch opens, so a caller woken by it finds it
     * there; a reader of the body stream gets the same exception.
     */
    private void fail(HttpException e) {
        mRequest.response().setError(e);
        mRequest.releaseNativeRequest(false);
        mBodyStream.onReadException(e);
        mResponseLatch.countDown();
    }
}
