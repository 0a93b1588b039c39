/*
 * Abstract request handle that ties a built HttpRequestInfo to the IHttpService that runs it.
 * Builder gathers settings through HttpRequestInfo.Builder and registers itself as that builder's
 * request builder. On build it asks the service, by default PlatformInnerAPI.httpClient(), for a
 * concrete request. The request records its mode and callback before handing itself to the
 * service, and postCallback runs callbacks on the configured Handler or inline.
 */
package com.uc.platform.base.service.net;

import androidx.annotation.NonNull;

import com.uc.platform.base.PlatformInnerAPI;

public abstract class HttpRequest {

    public enum RequestMode {
        SYNC, ASYNC
    }

    public static class Builder extends HttpRequestInfo.Builder implements HttpRequestInfo.Builder.IRequestBuilder {

        private IHttpService mClient;
        private HttpRequest mRequest;

        public Builder() {
            // Routes the base builder's build, enqueue, execute and service calls to this class.
            setRequestBuilder(this);
        }

        @Override
        public HttpRequest build() {
            HttpRequestInfo requestInfo = buildInfo();
            // A service set through service() wins; otherwise the platform's default client is
            // used.
            if (mClient == null) {
                mClient = PlatformInnerAPI.httpClient();
            }
            mRequest = mClient.getRequest(requestInfo);
            return mRequest;
        }

        @Override
        public HttpRequest enqueue(HttpCallback callback) {
            // Builds only once, so settings changed after the first build, enqueue or execute are
            // not applied to the request.
            if (mRequest == null) {
                build();
            }
            return mRequest.enqueue(callback);
        }

        @Override
        public HttpResponse execute() {
            if (mRequest == null) {
               build();
            }
            return mRequest.execute();
        }

        @Override
        public Builder service(IHttpService iHttpService) {
            this.mClient = iHttpService;
            return this;
        }
    }

    private HttpCallback mCallback;
    private HttpRequestInfo mRequestInfo;
    /**
     * Remains ASYNC unless execute is called.
     */
    private RequestMode mRequestMode = RequestMode.ASYNC;
    private boolean mIsCanceled;
    private HttpMetricInfo mMetric = new HttpMetricInfo();
    private IHttpService mClient;

    public HttpRequest(HttpRequestInfo requestInfo, IHttpService httpService) {
        mRequestInfo = requestInfo;
        mClient = httpService;
    }

    public HttpCallback callback() {
        return mCallback;
    }

    /**
     * Cancel the request.
     */
    public void cancel() {
        // The flag is set before the service is told, so isCanceled is already true while the
        // service's cancel runs.
        mIsCanceled = true;
        mClient.cancel(this);
    }

    public HttpRequest enqueue(HttpCallback callback) {
        mRequestMode = RequestMode.ASYNC;
        // The callback is stored before handing off so the service can read it through callback().
        mCallback = callback;
        mClient.enqueue(this);
        return this;
    }

    /**
     * 同步执行一个请求.
     */
    public HttpResponse execute() {
        mRequestMode = RequestMode.SYNC;
        return mClient.execute(this);
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    @NonNull
    public HttpMetricInfo metric() {
        return mMetric;
    }

    public void postCallback(Runnable callbackRun) {
        if (mRequestInfo.callbackHandler() != null) {
            mRequestInfo.callbackHandler().post(callbackRun);
        } else {
            // With no Handler the callback runs on the calling thread.
            callbackRun.run();
        }
    }

    public HttpRequestInfo requestInfo() {
        return mRequestInfo;
    }

    public RequestMode requestMode() {
        return mRequestMode;
    }

    @NonNull
    public abstract HttpResponse response();

    @NonNull
    @Override
    public String toString() {
        // Uses the identity hash, so two requests with equal settings still print differently.
        return String.valueOf(this.hashCode());
    }
}
