/*
 * URL-encodes text as UTF-8 and writes spaces as "%20" instead of "+". A null input gives an empty
 * string. If encoding throws, the original text is returned unencoded. The encoder behind it is a
 * static, package-replaceable strategy, so code in the same package can swap it in and out.
 */
package com.efs.qkop_platform_tracing.util;

import com.efs.qkop_platform_tracing.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {
    private static final String TAG = "EncodeUtils";
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Shared by every caller; setEncoder and resetEncoder replace it for the whole class.
     */
    private static UrlEncoder encoder = new DefaultUrlEncoder();

    private EncodeUtils() {
    }

    /**
     * A null text yields "" rather than null, so callers can append the result directly.
     */
    public static String encode(
            final String text
    ) {
        return text == null ? "" : encodeSafely(text);
    }

    static void resetEncoder() {
        encoder = new DefaultUrlEncoder();
    }

    static void setEncoder(final UrlEncoder urlEncoder) {
        // A null argument restores the default, so encoder is never left null.
        encoder = urlEncoder == null ? new DefaultUrlEncoder() : urlEncoder;
    }

    /**
     * URLEncoder writes a space as "+" and a literal plus as "%2B", so the replace only affects
     * spaces: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc". Any exception is logged and the raw
     * text is returned, so callers never see a failure.
     */
    private static String encodeSafely(final String text) {
        try {
            return encoder.encode(text).replace("+", "%20");
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "Failed to encode raw_1 value, fallback to original text.", e);
            return text;
        }
    }

    private static final class DefaultUrlEncoder implements UrlEncoder {
        @Override
        public String encode(String input) throws UnsupportedEncodingException {
            return URLEncoder.encode(input, CHARSET_NAME);
        }
    }

    interface UrlEncoder {
        String encode(final String text) throws UnsupportedEncodingException;
    }
}
