package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpResponse;

import java.nio.charset.StandardCharsets;

/**
 * Helpers between unet's raw request data and the HttpResponse.
 */
public class UnetHttpHelper {

    /**
     * Adds the headers unet reports to the response. Each value is the string value, or the byte
     * value read as UTF-8 when the string is null. clearFirst drops the headers held before;
     * lowerCaseKeys stores the names in lower case.
     */
    public static void parseUnetHeaders(String[] keys, String[] stringValues, byte[][] byteArrayValues,
                                        HttpResponse response, boolean clearFirst, boolean lowerCaseKeys) {
        if (clearFirst) {
            response.headers().clear();
        }
        if (keys == null) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            String value = stringValues != null && i < stringValues.length ? stringValues[i] : null;
            if (value == null && byteArrayValues != null && i < byteArrayValues.length
                    && byteArrayValues[i] != null) {
                value = new String(byteArrayValues[i], StandardCharsets.UTF_8);
            }
            response.addHeader(lowerCaseKeys ? keys[i].toLowerCase() : keys[i], value);
        }
    }
}
