/*
 * Drives one request through a chain of executors. submit calls onStart, then send runs on the net
 * executor, where it creates a client, encrypts the body when set and sends it. The client's first
 * body, error or cancel ends an attempt; a body is decoded, parsed and converted on the data
 * executor, and the outcome goes out on the observer executor. Client errors are retried up to the
 * policy's count, while parse failures and cancels fail at once. A null executor runs its stage
 * inline.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 由 {@link Builder} 构建的一次请求：在网络线程上用 {@link IClientFactory} 创建的客户端发出请求，
 * 响应经 Decoder、BytesConverter、Converter 处理后通知观察者和 NetListener。
 *
 * @param <N> 网络解析出的数据类型
 * @param <R> 请求返回数据类型
 */
public class Request<N, R> {

    private final String mUrl;
    private final String mMethod;
    private final byte[] mBody;
    private final List<Object> mParams;
    private final IClientFactory mClientFactory;
    private final Executor mNetExecutor;
    private final BytesConverter<N> mNetParser;
    private final Executor mDataExecutor;
    private final Converter<N, R> mDataProcessor;
    private final Executor mObserverExecutor;
    private final NetListener<R> mNetListener;
    private final List<Observer<R>> mObserverList = new ArrayList<Observer<R>>();
    private final Object mTag;
    private final IRequestPolicy mRequestPolicy;
    private final Decoder mDecoder;
    private final BodyEncrypt mBodyEncrypt;
    /**
     * Counts resends so far and is never reset, so submitting the same Request twice shares one
     * retry budget.
     */
    private int mRetried;

    public Request(String url, String method, byte[] body, List<Object> params, IClientFactory clientFactory,
            Executor netExecutor, BytesConverter<N> netParser, Executor dataExecutor, Converter<N, R> dataProcessor,
            Executor observerExecutor, NetListener<R> netListener, List<Observer<R>> observerList, Object tag,
            IRequestPolicy requestPolicy, Decoder decoder, BodyEncrypt bodyEncrypt) {
        mUrl = url;
        mMethod = method;
        mBody = body;
        mParams = params == null ? Collections.emptyList() : params;
        mClientFactory = clientFactory;
        mNetExecutor = netExecutor;
        mNetParser = netParser;
        mDataExecutor = dataExecutor;
        mDataProcessor = dataProcessor;
        mObserverExecutor = observerExecutor;
        mNetListener = netListener;
        if (observerList != null) {
            mObserverList.addAll(observerList);
        }
        mTag = tag;
        mRequestPolicy = requestPolicy;
        mDecoder = decoder;
        mBodyEncrypt = bodyEncrypt;
    }

    public String getUrl() {
        return mUrl;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * 发出请求，observer 与构建时添加的观察者一起收到结果
     */
    public void submit(Observer<R> observer) {
        // Calling submit again with another observer adds it, and earlier observers hear the new
        // result too.
        if (observer != null) {
            mObserverList.add(observer);
        }
        submit();
    }

    public void submit() {
        if (mNetListener != null) {
            mNetListener.onStart(mTag);
        }
        run(mNetExecutor, new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private void send() {
        if (mClientFactory == null) {
            fail(new ErrorResponse(ErrorResponse.TYPE_NETWORK, -1, "no client factory"));
            return;
        }
        IClient client = mClientFactory.createClient(new ClientListener());
        client.setRequestUrl(mUrl);
        client.setMethod(mMethod == null ? "GET" : mMethod);
        byte[] body = mBody;
        // Encryption runs on every attempt, retries included, always starting from the original
        // mBody.
        if (body != null && mBodyEncrypt != null) {
            body = mBodyEncrypt.encrypt(body);
        }
        client.setBodyProvider(body);
        client.send();
    }

    private void retryOrFail(ErrorResponse errorResponse) {
        // Example: a retry count of 2 gives up to three sends, and the third error reaches fail
        // with that attempt's error.
        int retryCount = mRequestPolicy == null ? 0 : mRequestPolicy.getRetryCount();
        if (mRetried < retryCount) {
            mRetried++;
            run(mNetExecutor, new Runnable() {
                @Override
                public void run() {
                    send();
                }
            });
        } else {
            fail(errorResponse);
        }
    }

    private void handleBody(final byte[] data) {
        run(mDataExecutor, new Runnable() {
            @Override
            public void run() {
                // A null parse result, or any exception from decoder, parser or converter, becomes
                // a parse error with id -2 and is never retried; without a parser every body fails
                // this way.
                byte[] bytes = data;
                try {
                    if (mDecoder != null) {
                        bytes = mDecoder.decode(bytes);
                    }
                    N parsed = mNetParser == null ? null : mNetParser.convert(bytes);
                    if (parsed == null) {
                        fail(new ErrorResponse(ErrorResponse.TYPE_PARSE, -2, "response can not be parsed"));
                        return;
                    }
                    // With no converter the parsed value is cast to R unchecked, so a type
                    // mismatch surfaces only where a listener uses the value.
                    R result = mDataProcessor == null ? castParsed(parsed) : mDataProcessor.convert(parsed);
                    succeed(result);
                } catch (Exception e) {
                    // With a null observer executor, succeed runs the listeners inside this try,
                    // so an exception they throw lands here and is delivered as a parse error
                    // after onSuccess.
                    fail(new ErrorResponse(ErrorResponse.TYPE_PARSE, -2, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private R castParsed(N parsed) {
        return (R) parsed;
    }

    private void succeed(final R result) {
        run(mObserverExecutor, new Runnable() {
            @Override
            public void run() {
                // The NetListener always hears first, then observers in the order they were added.
                if (mNetListener != null) {
                    mNetListener.onSuccess(mTag, result);
                }
                for (Observer<R> observer : mObserverList) {
                    observer.onSuccess(result, mParams);
                }
            }
        });
    }

    private void fail(final ErrorResponse errorResponse) {
        run(mObserverExecutor, new Runnable() {
            @Override
            public void run() {
                if (mNetListener != null) {
                    mNetListener.onError(mTag, errorResponse);
                }
                for (Observer<R> observer : mObserverList) {
                    observer.onError(errorResponse, mParams);
                }
            }
        });
    }

    private static void run(Executor executor, Runnable runnable) {
        if (executor == null) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }

    private class ClientListener implements INetListener {
        /**
         * Only the first terminal event of an attempt is handled; each send creates a new
         * listener, so a retry starts with a fresh flag.
         */
        private boolean mDone;

        @Override
        public void onHttpStatusMessage(String version, int statusCode, String reason) {
            if (mNetListener != null) {
                // Fires once per attempt, so retries may report several statuses before the final
                // result.
                mNetListener.onHttpStatus(statusCode);
            }
        }

        @Override
        public void onHttpHeaderReceived(Map<String, String> headers) {
        }

        @Override
        public void onHttpBodyReceived(byte[] data, int length) {
            if (mDone) {
                return;
            }
            mDone = true;
            handleBody(data);
        }

        @Override
        public void onHttpError(int errorId, String errorMsg) {
            if (mDone) {
                return;
            }
            mDone = true;
            // Ids 100 to 599 count as HTTP statuses and others, such as -1, as network errors;
            // both kinds go through the retry policy.
            retryOrFail(new ErrorResponse(errorId >= 100 && errorId < 600 ? ErrorResponse.TYPE_HTTP
                    : ErrorResponse.TYPE_NETWORK, errorId, errorMsg));
        }

        @Override
        public void onHttpRequestCancel() {
            if (mDone) {
                return;
            }
            mDone = true;
            // Cancel skips the retry policy and fails at once with id -3.
            fail(new ErrorResponse(ErrorResponse.TYPE_CANCEL, -3, "request canceled"));
        }
    }
}
