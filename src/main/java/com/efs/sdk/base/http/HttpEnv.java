package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.concurrent.IListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reporter's HTTP setup: the client used (HttpURLConnection unless one is set) and the
 * listeners every request gets.
 */
public class HttpEnv {
    private static final HttpEnv INSTANCE = new HttpEnv();

    private final List<IListener<HttpResponse>> mListeners = new CopyOnWriteArrayList<>();
    private volatile IHttpUtil mHttpUtil = new DefaultHttpUtil();

    public static HttpEnv getInstance() {
        return INSTANCE;
    }

    public IHttpUtil getHttpUtil() {
        return mHttpUtil;
    }

    public void setHttpUtil(IHttpUtil httpUtil) {
        if (httpUtil != null) mHttpUtil = httpUtil;
    }

    public List<IListener<HttpResponse>> getHttpListeners() {
        return mListeners;
    }

    public void addHttpListener(IListener<HttpResponse> listener) {
        mListeners.add(listener);
    }

    private static final class DefaultHttpUtil implements IHttpUtil {
        @Override
        public HttpResponse get(String url, Map<String, String> headers) {
            return call("GET", url, headers, null, null);
        }

        @Override
        public HttpResponse post(String url, Map<String, String> headers, byte[] body) {
            return call("POST", url, headers, body, "application/octet-stream");
        }

        @Override
        public HttpResponse postJson(String url, Map<String, String> headers, byte[] body) {
            return call("POST", url, headers, body, "application/json");
        }

        @Override
        public HttpResponse postFile(String url, Map<String, String> headers, File file) {
            try (InputStream in = new FileInputStream(file)) {
                return call("POST", url, headers, readAll(in), "application/octet-stream");
            } catch (Exception e) {
                HttpResponse response = new HttpResponse();
                response.data = String.valueOf(e.getMessage());
                return response;
            }
        }

        private static HttpResponse call(String method, String url, Map<String, String> headers,
                                         byte[] body, String contentType) {
            HttpResponse response = new HttpResponse();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                connection.setRequestMethod(method);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                response.statusCode = connection.getResponseCode();
                InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (in != null) {
                    try (InputStream input = in) {
                        response.data = new String(readAll(input), "UTF-8");
                    }
                }
                response.succ = response.statusCode >= 200 && response.statusCode < 300;
            } catch (Exception e) {
                response.data = String.valueOf(e.getMessage());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return response;
        }

        private static byte[] readAll(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
