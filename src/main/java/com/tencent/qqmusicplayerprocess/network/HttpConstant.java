/*
 * Holds the HTTP method names GET and POST as shared constants.
 */
package com.tencent.qqmusicplayerprocess.network;

public class HttpConstant {
    public static final String POST = "POST";
    public static final String GET = "GET";
}
