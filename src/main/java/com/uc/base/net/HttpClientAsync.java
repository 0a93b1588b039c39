/*
 * Runs each request on a shared thread pool with HttpURLConnection and posts results to a Handler
 * on the given looper. getRequest builds a Request that collects method, headers and body;
 * sendRequest hands it to perform, which reports the status line and then either a redirect, or
 * the headers, body and metrics, or an error. The connection does not follow redirects itself: the
 * listener decides, and a true answer resends the same Request with its URL replaced. Timeouts and
 * the metrics tag are read inside perform, when the request actually runs.
 */
package com.uc.base.net;

import android.os.Handler;
import android.os.Looper;

import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 客户端（基于 HttpURLConnection）：请求在后台线程执行，事件回调到构造时给定的 Looper
 */
public class HttpClientAsync {

    /**
     * Unbounded cached pool shared by all clients; redirects resubmit through the same pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int ERROR_IO = -1;

    private final IHttpEventListener mListener;
    private final Handler mHandler;
    private int mConnectionTimeout = 15000;
    private int mSocketTimeout = 15000;
    private String mMetricsTag;

    /**
     * A null looper falls back to the main looper, so listener methods then run on the UI thread.
     */
    public HttpClientAsync(IHttpEventListener listener, Looper looper) {
        mListener = listener;
        mHandler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    public void setConnectionTimeout(int timeout) {
        mConnectionTimeout = timeout;
    }

    public void setSocketTimeout(int timeout) {
        mSocketTimeout = timeout;
    }

    public void setMetricsTAG(String tag) {
        mMetricsTag = tag;
    }

    public IRequest getRequest(String url) {
        return new Request(url);
    }

    /**
     * Returns at once and perform runs on a pool thread. The cast requires a request made by
     * getRequest; any other IRequest implementation throws ClassCastException on the worker
     * thread.
     */
    public void sendRequest(final IRequest request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform((Request) request);
            }
        });
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private void perform(Request request) {
        final long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.mUrl).openConnection();
            connection.setConnectTimeout(mConnectionTimeout);
            connection.setReadTimeout(mSocketTimeout);
            // Automatic redirects are off so each 3xx reaches the listener through onRedirect
            // instead of being followed silently.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(request.mMethod);
            for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            final long sent = request.mBody == null ? 0 : request.mBody.length;
            if (request.mBody != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.mBody);
                out.close();
            }
            // getResponseCode sends the request and blocks for the status line; a read timeout is
            // an IOException and ends in onError.
            final int code = connection.getResponseCode();
            final String reason = connection.getResponseMessage();
            final String location = connection.getHeaderField("Location");
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStatusMessage("HTTP/1.1", code, reason);
                }
            });
            // A redirect needs both a 3xx code and a Location header; a 3xx without Location falls
            // through and is delivered as a normal response.
            if (code >= 300 && code < 400 && location != null) {
                // Location is resolved against the current URL, so a relative value such as ../c
                // on path /a/b/x becomes /a/c.
                final String target = new URL(new URL(request.mUrl), location).toString();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the looper thread; on acceptance the same Request object is
                        // changed and resent, reusing its headers and body. No headers, body or
                        // metrics are delivered for the 3xx response itself.
                        if (mListener.onRedirect(target)) {
                            request.mUrl = target;
                            sendRequest(request);
                        }
                    }
                });
                return;
            }
            final Headers headers = new Headers();
            // In HttpURLConnection's header map the null key holds the status line, so it is
            // skipped; a header with several values becomes one entry per value.
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    headers.add(entry.getKey(), value);
                }
            }
            // For error codes getInputStream would throw, so the body comes from getErrorStream,
            // which can be null when the server sent none.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                in.close();
            }
            final byte[] data = body.toByteArray();
            final long cost = System.currentTimeMillis() - start;
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onHeaderReceived(headers);
                    mListener.onBodyReceived(data, data.length);
                    mListener.onMetrics(new Metrics(mMetricsTag, sent, data.length, cost));
                }
            });
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(ERROR_IO, String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static class Request implements IRequest {
        private String mUrl;
        private String mMethod = "GET";
        private byte[] mBody;
        /**
         * Insertion order is kept for setRequestProperty; putting a name again replaces its value
         * rather than adding a second header.
         */
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        Request(String url) {
            mUrl = url;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public void setMethod(String method) {
            if (method != null) {
                mMethod = method;
            }
        }

        @Override
        public void setContentType(String contentType) {
            if (contentType != null) {
                mHeaders.put("Content-Type", contentType);
            }
        }

        @Override
        public void setAcceptEncoding(String acceptEncoding) {
            if (acceptEncoding != null) {
                mHeaders.put("Accept-Encoding", acceptEncoding);
            }
        }

        @Override
        public void addHeader(String name, String value) {
            // Shares the map with the setters above, so addHeader for Content-Type and
            // setContentType overwrite each other, whichever runs last.
            mHeaders.put(name, value);
        }

        @Override
        public void setBodyProvider(byte[] body) {
            mBody = body;
        }
    }

    private static class Metrics implements IHttpConnectionMetrics {
        private final String mTag;
        private final long mSent;
        private final long mReceived;
        private final long mCost;

        Metrics(String tag, long sent, long received, long cost) {
            mTag = tag;
            mSent = sent;
            mReceived = received;
            mCost = cost;
        }

        @Override
        public String getTag() {
            return mTag;
        }

        @Override
        public long getSentBytes() {
            return mSent;
        }

        @Override
        public long getReceivedBytes() {
            return mReceived;
        }

        @Override
        public long getCostTime() {
            return mCost;
        }
    }
}
