package com.efs.sdk.base.http;

import java.io.File;
import java.util.Map;

/**
 * The HTTP calls the reporter makes.
 */
public interface IHttpUtil {
    HttpResponse get(String url, Map<String, String> headers);

    HttpResponse post(String url, Map<String, String> headers, byte[] body);

    HttpResponse postJson(String url, Map<String, String> headers, byte[] body);

    HttpResponse postFile(String url, Map<String, String> headers, File file);
}
