/*
 * Abstract thread base for connection work that also inherits every ConnectionListener constant;
 * the members shown are only constants for request modes, a charset, MIME types, error-message
 * text fragments, a header name and a URL scheme prefix.
 */
package com.tencent.qqmusic.module.common.connect;

public abstract class ConnectTask extends Thread implements ConnectionListener {
    public static final int modeHead = 2;
    public static final int modeGet = 3;
    public static final int modePost = 2;
    public static final int modeDefault = 1;

    public static final String charsetUtf8 = "UTF-8";
    public static final String mimeWml = "text/vnd.wap.wml";
    public static final String mimeWmlc = "application/vnd.wap.wmlc";
    public static final String mimeHtml = "text/html";
    public static final String mimeAny = "*/*";
    public static final String errorUnknownHost = "Unable to resolve host";
    public static final String errorNoSpace = "No space left on device";
    public static final String headerKeepAlive = "Keep-Alive";
    public static final String mimeOctetStream = "application/octet-stream";
    public static final String httpScheme = "http://";
}
