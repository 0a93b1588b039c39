/*
 * Header names and values for account requests. The factory applies the content-type and encoding
 * values as client defaults, and the client implementation sets the Content-Type, Content-Encoding
 * and Accept-Charset headers from them.
 */
package com.uc.account.sdk.base.net;

public class AccountNetConst {

    public static final String HTTP_REQUEST_PROPERTY_CONTENT_TYPE = "Content-Type";
    public static final String HTTP_REQUEST_PROPERTY_CONTENT_TYPE_VALUE = "text/plain";
    public static final String HTTP_REQUEST_PROPERTY_ACCEPT_CHARSET = "Accept-Charset";
    public static final String HTTP_REQUEST_PROPERTY_ACCEPT_CHARSET_VALUE = "UTF-8";
    public static final String HTTP_REQUEST_PROPERTY_CONNECTION = "Connection";
    public static final String HTTP_REQUEST_PROPERTY_CONTENT_ENCODING = "Content-Encoding";
    public static final String HTTP_REQUEST_PROPERTY_CONTENT_ENCODING_VALUE = "gzip";
    public static final String HTTP_REQUEST_PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String HTTP_REQUEST_PROPERTY_ACCEPT_ENCODING_VALUE = "gzip";

}
