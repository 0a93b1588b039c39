/*
 * Represents one request for the fallback engine. Starting it, running it synchronously and
 * prefetching it all hand the request itself to FallbackHttpEngine. The request carries its own
 * response object, plus a queue time, a connect time and a redirect count that only code in this
 * package can set.
 */
package com.uc.base.net.unet.fallback;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponse;

public class SysRequest extends HttpRequest {

    private FallbackHttpEngine mEngine;
    /**
     * Created along with the request and returned by response(), so it is never null and every
     * caller sees the same instance.
     */
    private HttpResponse mResponse = new HttpResponse();
    private long mQueueBeginTime;
    private long mConnectBeginTime;
    private int mRedirectCount = 0;

    public SysRequest(HttpRequestInfo requestInfo, FallbackHttpEngine engine) {
        super(requestInfo);
        this.mEngine = engine;
    }

    @Override
    public HttpRequest enqueue() {
        return enqueue(HttpRequestMode.ASYNC);
    }

    @Override
    public HttpRequest enqueue(HttpRequestMode mode) {
        // The mode argument is not passed on, so both enqueue forms reach the same engine call.
        mEngine.enqueue(this);
        return this;
    }

    @Override
    public HttpResponse execute() {
        return mEngine.execute(this);
    }

    @Override
    public void prefetch() {
        mEngine.prefetch(this);
    }

    @NonNull
    @Override
    public HttpResponse response() {
        return mResponse;
    }

    void setQueueBeginTime(long queueBeginTime) {
        this.mQueueBeginTime = queueBeginTime;
    }

    public long queueBeginTime() {
        return this.mQueueBeginTime;
    }

    void setConnectBeginTime(long connectBeginTime) {
        this.mConnectBeginTime = connectBeginTime;
    }

    public long connectBeginTime() {
        return this.mConnectBeginTime;
    }

    void setRedirectCount(int redirectCount) {
        this.mRedirectCount = redirectCount;
    }

    public int redirectCount() {
        return mRedirectCount;
    }

}
