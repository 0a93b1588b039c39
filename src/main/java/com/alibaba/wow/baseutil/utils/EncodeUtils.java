package com.alibaba.wow.baseutil.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text encodings.
 */
public class EncodeUtils {

    /** application/x-www-form-urlencoded UTF-8 form of text (a space becomes "+"). */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
