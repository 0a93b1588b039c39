/*
 * Default IHttpService built on HttpURLConnection. execute runs perform on the calling thread and
 * turns an IOException into an error response. enqueue runs execute on a cached thread pool and
 * then posts the outcome through the request's postCallback. Requests made by getRequest keep the
 * last response and the live connection, and response() and cancel use these.
 */
package com.uc.platform.base.service.net;

import com.uc.platform.base.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 平台默认的网络服务，基于 HttpURLConnection
 */
public class UrlConnectionHttpService implements IHttpService {

    /**
     * Cached pool: each concurrent enqueue gets a thread, and idle threads are reused. This class
     * never shuts the pool down.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private static class Request extends HttpRequest {
        /**
         * Volatile, because both fields are written on the worker thread and read from other
         * threads, such as a caller that cancels.
         */
        private volatile HttpResponse mResponse;
        private volatile HttpURLConnection mConnection;

        Request(HttpRequestInfo requestInfo, IHttpService service) {
            super(requestInfo, service);
        }

        @Override
        public HttpResponse response() {
            // Until execute finishes, this returns a placeholder error response with ERROR_UNKNOWN
            // instead of null.
            return mResponse == null ? new HttpResponse(new HttpException(HttpException.ERROR_UNKNOWN, "no response")) : mResponse;
        }
    }

    @Override
    public HttpRequest getRequest(HttpRequestInfo requestInfo) {
        return new Request(requestInfo, this);
    }

    @Override
    public void enqueue(final HttpRequest request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = execute(request);
                final HttpCallback callback = request.callback();
                // No callback is posted when the request has no callback, or when it was canceled
                // and its info does not ask for a callback on cancel.
                if (callback == null || (request.isCanceled() && !request.requestInfo().callbackWhenCancel())) {
                    return;
                }
                request.postCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Only an error response goes to onFailure. An HTTP 404 carries no error,
                        // so it reaches onResponse.
                        if (response.error() != null) {
                            callback.onFailure(request, response.error());
                        } else {
                            callback.onResponse(request, response);
                        }
                    }
                });
            }
        });
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        HttpResponse response;
        // Only IOException is converted here. A runtime exception from perform reaches the caller.
        try {
            response = perform(request);
        } catch (IOException e) {
            response = new HttpResponse(HttpException.fromIOException(e));
        }
        if (request instanceof Request) {
            ((Request) request).mResponse = response;
        }
        return response;
    }

    @Override
    public void cancel(HttpRequest request) {
        // Acts only on requests made by getRequest that have already opened a connection; for any
        // other request nothing happens here.
        if (request instanceof Request && ((Request) request).mConnection != null) {
            ((Request) request).mConnection.disconnect();
        }
    }

    private HttpResponse perform(HttpRequest request) throws IOException {
        HttpRequestInfo info = request.requestInfo();
        HttpMetricInfo metric = request.metric();
        // The start time is stamped before the cancel check, so a canceled request still records
        // when it was tried.
        metric.startTime = System.currentTimeMillis();
        if (request.isCanceled()) {
            return new HttpResponse(new HttpException(HttpException.ERROR_CANCELED, "canceled"));
        }
        URL url = new URL(info.urlString());
        HttpProxy proxy = info.httpProxy();
        final HttpURLConnection connection = (HttpURLConnection) (proxy == null ? url.openConnection()
                : url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host(), proxy.port()))));
        // The connection is stored before any network work, so cancel on another thread can
        // disconnect it while this thread blocks.
        if (request instanceof Request) {
            ((Request) request).mConnection = connection;
        }
        try {
            connection.setRequestMethod(info.method());
            connection.setConnectTimeout(info.connectTimeout());
            connection.setReadTimeout(info.readTimeout());
            connection.setInstanceFollowRedirects(info.followRedirect());
            if (info.headers() != null) {
                info.headers().iterator(new HttpHeaders.HeaderIter() {
                    @Override
                    public void header(String name, String value) {
                        connection.addRequestProperty(name, value);
                    }
                });
            }
            InputStream upload = info.uploadStream();
            if (upload != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                IOUtils.copyStream(upload, out, true);
            }
            int code = connection.getResponseCode();
            metric.responseTime = System.currentTimeMillis();
            HttpHeaders headers = new HttpHeaders();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key. Skipping that key
                // keeps only real headers.
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    headers.add(entry.getKey(), value, false);
                }
            }
            // Status 400 and above reads getErrorStream, which can be null and then gives an empty
            // body. For example, a 500 reads the error stream and a 200 reads the input stream.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : IOUtils.readAll(in);
            IOUtils.safeClose(in);
            metric.receivedBytes = data.length;
            metric.endTime = System.currentTimeMillis();
            return new HttpResponse(code, connection.getResponseMessage(), headers, new HttpResponseBody(data, data.length));
        } finally {
            // Runs on every path, including exceptions, so the connection is released when this
            // request ends.
            connection.disconnect();
        }
    }
}
