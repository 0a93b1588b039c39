/*
 * Receives network events for one UnetHttpRequest and turns them into calls on the request's
 * HttpCallback, mostly by wrapping them in UnetSafeRunnable objects posted through the request.
 * Once the response starts, the body is read in 32 KiB pieces through one reused direct buffer:
 * each completed read is copied out and the next doRead is issued, until success or a failure. In
 * ASYNC mode the pieces collect in a byte stream that becomes the whole body on success; in any
 * other mode each piece goes straight to an HttpStreamCallback. Failures from every source pass
 * through one guard, so onFailure is reported at most once. Terminal events release the native
 * request right after posting their callback.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.HttpStreamCallback;
import com.uc.base.net.unet.NetLog;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

public class UnetCallbackAsyncHandler extends UnetCallbackSdkNetworkThreadHandler
        implements UnetSafeRunnable.ExceptionCallback {

    /**
     * 32 * 1024 = 32768 bytes, the capacity of the buffer handed to each doRead.
     */
    private static final int READ_BUFFER_SIZE = 32 * 1024;
    private UnetHttpRequest mRequest;
    private ByteBuffer mReadBuffer;
    private WritableByteChannel mReceiveChannel;
    /**
     * Created only in ASYNC mode at response start; in other modes it and mReceiveChannel stay
     * null, and the read and success paths check the mode before touching them.
     */
    private ByteArrayOutputStream mByteReceived;
    /**
     * Set by the first reported failure; later failures, such as a read error after a callback
     * exception, are logged and dropped.
     */
    private boolean mIsFailureNotified;
    private HttpRequestMode mMode;

    public UnetCallbackAsyncHandler(final UnetThreadManager unetThreadManager,
                             final UnetHttpRequest request) {
        // Callers that give no mode get ASYNC, so the whole body is buffered in memory and
        // delivered once.
        this(unetThreadManager, request, HttpRequestMode.ASYNC);
    }
    public UnetCallbackAsyncHandler(final UnetThreadManager unetThreadManager,
                             final UnetHttpRequest request,
                             HttpRequestMode mode) {
        super(unetThreadManager);
        mRequest = request;
        mMode = mode;
    }

    // 直接在网络线程上执行
    @Override
    public void handleMetricOnNetworkThread() {
        mRequest.fillMetricInfosFromUnet();
    }

    /**
     * 收到服务器的Response。
     *
     * @param code                   返回的HTTP Status Code。
     * @param statusText             HTTP Status Code对应的文字描述。
     * @param headerKeys             返回的包头的Key。
     * @param headerStringValues     返回的包头的String Value。
     * @param headerByteArrayValues  返回的包头的byte[] Value。
     * @param wasCached              该请求是否从本地的Cache缓存读取。
     * @param negotiatedProtocol     与服务器协商使用的协议名。
     * @param proxyServer            使用的代理服务器。
     * @param connectionInfo         连接信息。
     */
    @Override
    public void handleResponseStarted(final int code, final String statusText,
                                      final String[] headerKeys, final String[] headerStringValues,
                                      final byte[][] headerByteArrayValues, final boolean wasCached,
                                      final String negotiatedProtocol, final String proxyServer,
                                      final String connectionInfo) {

        NetLog.d("new_unet",
                "handleResponseStarted code: %d statusText: %s wasCached: %b negotiatedProtocol: %s, proxy: %s tid: %s",
                code, statusText, wasCached, negotiatedProtocol, proxyServer,
                Thread.currentThread().getName());

        // Status, headers, protocol and cache flag are written here, before the callback is
        // posted, so onResponseStart already sees a filled response.
        mRequest.response().setStatusCode(code);
        mRequest.response().setStatusLine(statusText);

        UnetHttpHelper.parseUnetHeaders(headerKeys, headerStringValues, headerByteArrayValues,
                mRequest.response(), true, false);
        mRequest.response().setProtocol(negotiatedProtocol);
        mRequest.response().setProxyServer(proxyServer);

        mRequest.response().setWasCached(wasCached);
        mRequest.response().setConnectionInfo(connectionInfo);

        NetLog.d("new_unet", "Response Headers: %s", mRequest.response().headers().toString());

        // 读取Buffer只创建一次，之后的每次读取都复用
        mReadBuffer = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
        if(isAsyncMode()) { // 异步模式使用自动增长的数组，并转换为Channel
            mByteReceived = new ByteArrayOutputStream();
            mReceiveChannel = Channels.newChannel(mByteReceived);
        }

        // Passing false keeps the native request alive, because the body has yet to be read.
        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                mRequest.callback().onResponseStart(mRequest, mRequest.response());
            }
        }, false);

        // Starts the first body read; each later read is issued from handleReadCompleted, so
        // without this call no body bytes would arrive.
        mRequest.doRead(mReadBuffer);
    }

    /**
     * 收到服务器返回的重定向请求。
     *
     * @param newLocation            新的重定向location。
     * @param code                   返回的HTTP Status Code。
     * @param headerKeys             返回的包头的Key。
     * @param headerStringValues     返回的包头的String Value。
     * @param headerByteArrayValues  返回的包头的byte[] Value。
     * @param wasCached              该请求是否从本地的Cache缓存读取。
     * @param negotiatedProtocol     与服务器协商使用的协议名。
     * @param proxyServer            使用的代理服务器。
     */
    @Override
    public void handleRedirectReceived(final String newLocation, final int code,
                                       final String[] headerKeys, final String[] headerStringValues,
                                       final byte[][] headerByteArrayValues, final boolean wasCached,
                                       final String negotiatedProtocol, final String proxyServer) {

        // Unlike handleResponseStarted, the response is updated inside the posted runnable,
        // together with the redirect decision.
        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                mRequest.response().setRedirectUrl(newLocation);
                mRequest.response().setStatusCode(code);

                UnetHttpHelper.parseUnetHeaders(headerKeys, headerStringValues,
                        headerByteArrayValues, mRequest.response(), true, false);
                mRequest.response().setProtocol(negotiatedProtocol);
                mRequest.response().setProxyServer(proxyServer);
                mRequest.response().setWasCached(wasCached);

                // 是否自动跟随重定向由HttpRequestInfo决定
                if (mRequest.requestInfo().followRedirect()) {
                    NetLog.d("new_unet",
                            "handleRedirect auto follow, no callback, redirectTo: %s, original: %s",
                            newLocation, mRequest.requestInfo().urlString());
                    mRequest.followRedirect();
                } else if (mRequest.callback().onRedirect(mRequest, newLocation)) {
                    NetLog.d("new_unet",
                            "handleRedirect abort, handleByUser, redirectTo: %s, original: %s",
                            newLocation, mRequest.requestInfo().urlString());
                    mRequest.releaseNativeRequest(false);
                } else { // 有回调并且不是自己处理
                    NetLog.d("new_unet",
                            "handleRedirect continue, it's not auto follow but user didn't handle redirect, redirectTo: %s, original: %s",
                            newLocation, mRequest.requestInfo().urlString());
                    mRequest.followRedirect();
                }

            }
        }, false);

    }

    /**
     * 数据返回成功。
     *
     * @param length 所有数据的长度。
     */
    @Override
    public void handleSucceeded(final long length) {

        // length reaches only the stream callback's onCompleted; the ASYNC body length is taken
        // from the bytes actually collected.
        NetLog.d("new_unet", "handleSucceeded received: %d url: %s", length,
                mRequest.requestInfo().urlString());

        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                // 异步模式返回完整的body，同步模式只通知流式回调完成
                if (isAsyncMode()) {
                    // For example, reads of 32768, 32768 and 100 bytes leave 65636 bytes in the
                    // stream, which become one HttpResponseBody of that length.
                    byte[] data = mByteReceived.toByteArray();
                    HttpResponseBody body = new HttpResponseBody(data, data.length);
                    mRequest.response().setResponseBody(body);
                    // The interceptor runs after the body is set and before onBodyReceived,
                    // matching the order in the failure path.
                    mRequest.interceptorBeforeResponse();
                    mRequest.callback().onBodyReceived(mRequest, mRequest.response());
                } else {
                    // A plain HttpCallback gets no completion call in this mode.
                    HttpCallback callback = mRequest.callback();
                    if (callback instanceof HttpStreamCallback) {
                        HttpStreamCallback streamCallback = (HttpStreamCallback) callback;
                        streamCallback.onCompleted(mRequest, length);
                    }
                }
            }
        }, true);

    }

    /**
     * 数据返回失败。
     */
    @Override
    public void handleError(final int errorCode, final int nativeErrorCode,
                            final String errorMessage, final long epfd) {
        // Only nativeErrorCode and errorMessage reach the HttpException; errorCode and epfd appear
        // only in this log.
        NetLog.e("new_unet",
                "handleError code: %d, message: %s, receivedBytes: %d url: %s",
                errorCode, errorMessage, epfd, mRequest.requestInfo().urlString());

        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                HttpException exception =
                        new HttpException(nativeErrorCode, errorMessage, new Throwable());
                // Goes through the once-only guard, so an error after an earlier failure report is
                // ignored.
                callbackFailureWithStateCheck(exception);
            }
        }, true);
    }

    /**
     * 该请求被取消。
     */
    @Override
    public void handleCanceled() {
        NetLog.d("new_unet", "handleCancel url: %s", mRequest.requestInfo().urlString());
        postCallback(new UnetSafeRunnable(this) {
            @Override
            public void safeRun() {
                mRequest.callback().onCancel(mRequest);
            }
        }, false);
    }

    /**
     * 上传过程中出现异常。
     *
     * @param e 原生的异常。
     */
    @Override
    public void handleUploadException(Throwable e) {
        NetLog.e("new_unet", "upload failed: %s, detail: %s",
                mRequest.requestInfo().urlString(), e);

        // Unlike the other events, this failure is reported directly instead of being posted,
        // after the native request is released; code -1003 marks upload errors.
        mRequest.releaseNativeRequest(false);
        String errorMessage = "sdk upload error: " + e;
        HttpException error = new HttpException(-1003, errorMessage, e);
        callbackFailureWithStateCheck(error);
    }

    /**
     * 读取数据返回的body。
     *
     * @param buffer    读取到的数据
     * @param bytesRead 本次读取到的字节数
     * @param position  接受buffer的有效负载开始下标
     * @param limit     接受buffer的有效负载结束下标
     * @param epfd   累计读取的字节数
     */
    @Override
    public void handleReadCompleted(final ByteBuffer buffer, final int bytesRead,
                                    final int position, final int limit, final long epfd) {
        // 检查Buffer是否被SDK之外的逻辑修改过
        if (buffer.position() == position && buffer.limit() == limit) {
            // The position and limit passed in are the ones recorded for this read. A mismatch
            // sends control to the else branch, which fails the request with -1001 and does not
            // read again.
            try {
                if(isAsyncMode()) {
                    // 移到有效负载结束的位置
                    ((Buffer) buffer).position(position + bytesRead);
                    // 需要写入channel的数据
                    ((Buffer) buffer).flip();
                    // For example, position 0, limit 32768 and bytesRead 1000 give position 1000;
                    // flip then sets position 0 and limit 1000, so exactly the 1000 new bytes are
                    // written.
                    mReceiveChannel.write(buffer);
                } else { // 同步模式使用回调
                    HttpCallback callback = mRequest.callback();
                    if (callback instanceof HttpStreamCallback) {
                        byte[] buff = null;
                        // With bytesRead 0 no array is made, and the stream callback receives null
                        // rather than an empty array.
                        if (bytesRead > 0) {
                            ((Buffer) buffer).position(position + bytesRead);
                            ((Buffer) buffer).flip();
                            buff = new byte[buffer.remaining()];
                            buffer.get(buff);
                        }
                        ((HttpStreamCallback) callback).onBodyStreamReceived(mRequest, buff);
                    }
                }
            } catch (final Throwable t) {
                t.printStackTrace();
                // Any failure while copying out, including an exception thrown by
                // onBodyStreamReceived, cancels the request, posts a -1002 failure and returns
                // before the next read is issued.
                mRequest.cancel();

                postCallback(new UnetSafeRunnable(this) {
                    @Override
                    public void safeRun() {
                        HttpException exception = new HttpException(-1002,
                                "write to recv channel failed:" + t.getMessage(), new Throwable());
                        callbackFailureWithStateCheck(exception);
                    }
                }, true);
                return;
            }

            ((Buffer) buffer).clear();
            // clear resets the received buffer to position 0 with its limit at capacity, and then
            // the next read is requested into mReadBuffer.
            mRequest.doRead(mReadBuffer);
        } else {
            // No further read is requested on this path, so this failure ends the body transfer.
            postCallback(new UnetSafeRunnable(this) {
                @Override
                public void safeRun() {
                    HttpException exception =
                            new HttpException(-1001,
                                    "ByteBuffer modified externally during read",
                                    new Throwable());
                    callbackFailureWithStateCheck(exception);
                }
            }, true);
        }
    }

    private void callbackFailureWithStateCheck(HttpException exception) {
        // Only the first exception is stored and reported; the flag stays true for the life of the
        // handler.
        if (mIsFailureNotified) {
            NetLog.d("new_unet", "callbackFailureWithStateCheck already called, ignore");
            return;
        }

        mIsFailureNotified = true;

        // Exceptions thrown by the interceptor or by onFailure are printed and swallowed, so
        // reporting a failure never throws to the caller.
        try {
            mRequest.response().setError(exception);
            mRequest.interceptorBeforeResponse();
            mRequest.callback().onFailure(mRequest, exception);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onRunnableException(Throwable t) {
        // Called when a UnetSafeRunnable built with this handler throws; the user's exception
        // becomes a -1000 failure after the native request is released.
        mRequest.releaseNativeRequest(false);
        String errorMessage = "user throws exception in callback:" + t;
        HttpException exception = new HttpException(-1000, errorMessage, t);
        callbackFailureWithStateCheck(exception);
    }

    private void postCallback(final UnetSafeRunnable runnable, boolean releaseNativeRequest) {
        // When asked, the native request is released right after posting, without waiting for the
        // posted runnable to run; success, error and read failures pass true.
        mRequest.postCallback(runnable);
        if(releaseNativeRequest) {
            // 滞后释放
            mRequest.releaseNativeRequest(false);
        }
    }

    private boolean isAsyncMode() {
        // Only ASYNC counts as async; every other mode takes the streaming path.
        return mMode == HttpRequestMode.ASYNC;
    }
}
