package com.tencent.qqmusiccommon.cgi.request;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.transcode.Base64;
import com.tencent.qqmusic.module.common.transcode.StandardCharsets;

abstract class BaseRequest {

    /**
     * @noinspection CharsetObjectCanBeUsed
     */
    private static String encodeBase64(String input) {
        // Null or empty input returns "" without encoding.
        if (!TextUtils.isEmpty(input)) {
            try {
                return new String(Base64.f(
                        input.getBytes(StandardCharsets.c)), StandardCharsets.c);
            } catch (Exception e) {
                // On any failure, retries using the platform default charset for both byte
                // conversions.
                return new String(Base64.f(input.getBytes()));
            }
        }
        return "";
    }

    public abstract BaseRequest put(String key, String value);

    /**
     * Stores the encoded form through the subclass put.
     */
    public BaseRequest putEncode(String key, String value) {
        put(key, encodeBase64(value));
        return this;
    }
}
