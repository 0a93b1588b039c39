/*
 * Abstract request body builder. Subclasses define how a key and string value are stored.
 * putEncode first Base64-encodes the value's UTF-8 bytes, then passes the result to that put.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.util.Base64;

import java.nio.charset.StandardCharsets;

abstract class BaseRequest {

    /**
     * @noinspection CharsetObjectCanBeUsed
     */
    private static String encodeBase64(String input) {
        // A null or empty value is stored as "" rather than encoded. The catch branch encodes with
        // the platform default charset.
        if (!TextUtils.isEmpty(input)) {
            try {
                return new String(Base64.encode(
                        input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return new String(Base64.encode(input.getBytes()));
            }
        }
        return "";
    }

    public abstract BaseRequest put(String key, String value);

    public BaseRequest putEncode(String key, String value) {
        put(key, encodeBase64(value));
        return this;
    }
}
