package com.tencent.qqmusic.module.common.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/** Opens an HttpURLConnection for a url with the set headers, time limits and proxy. */
public class HttpConnectionBuilder {
    public String url;
    public final HttpTimeout timeout = new HttpTimeout();
    public final HttpHeader header = new HttpHeader();
    /** The same headers as {@link #header}. */
    public final HttpHeader headers = header;
    public Proxy proxy;
    public ProxyOption proxyOption;

    /** Opens the connection (not yet connected) with the given request method. */
    public HttpURLConnection build(String method) throws IOException {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeout.connectTimeout);
        connection.setReadTimeout(timeout.readTimeout);
        connection.setInstanceFollowRedirects(false);
        for (Map.Entry<String, String> e : header.all()) {
            connection.addRequestProperty(e.getKey(), e.getValue());
        }
        return connection;
    }

    public HttpURLConnection openConnection(String method) throws IOException {
        return build(method);
    }
}
