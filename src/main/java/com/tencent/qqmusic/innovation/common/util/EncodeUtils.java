package com.tencent.qqmusic.innovation.common.util;

import android.text.Html;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class EncodeUtils {
    private EncodeUtils() {
        // Throwing here also stops instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static byte[] decodeBase64(String s) {
        // Null or empty input yields an empty array instead of reaching Base64, which throws
        // IllegalArgumentException on malformed input.
        return (s == null || s.length() == 0 ? new byte[0]
                : android.util.Base64.decode(s, android.util.Base64.NO_WRAP));
    }

    public static byte[] decodeBase64Bytes(byte[] bytes) {
        return (bytes == null || bytes.length == 0 ? new byte[0]
                : android.util.Base64.decode(bytes, android.util.Base64.NO_WRAP));
    }

    /**
     * Encodes a string to base64-encoded bytes.
     * @param s the string to encode
     * @return the encoded bytes
     */
    public static byte[] encodeBase64(String s) {
        // s must not be null. getBytes uses the platform default charset, so output for non-ASCII
        // text depends on it.
        return encodeBase64Bytes(s.getBytes());
    }

    /**
     * Encodes bytes to base64-encoded bytes.
     * @param bytes the bytes to encode
     * @return the encoded bytes
     */
    public static byte[] encodeBase64Bytes(byte[] bytes) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return (bytes == null || bytes.length == 0 ? new byte[0]
                : android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP));
    }

    /**
     * Encodes bytes as base64-encoded String.
     * @param bytes the bytes to encode
     * @return the encoded String
     */
    public static String encodeBase64ToString(byte[] bytes) {
        return (bytes == null || bytes.length == 0 ? ""
                : android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
    }

    /**
     * Parses an HTML string
     * @param html the HTML string to parse
     * @return a CharSequence whose mark-up only is those supported by Html
     */
    public static CharSequence parseHtml(String html) {
        // This overload needs API level 24; flag 0 is FROM_HTML_MODE_LEGACY.
        return (html == null || html.length() == 0 ? "" : Html.fromHtml(html, 0));
    }

    /**
     * Returns an HTML escaped representation of source string.
     * @param s The string to be escaped
     * @return The escaped string
     */
    public static String escapeHtml(CharSequence s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        // Each character is escaped once, so existing entities are escaped again: "&lt;" becomes
        // "&amp;lt;".
        for (int i = 0, c = s.length(); i < c; i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                case '\'':
                    result.append("&#39;");
                    break;
                default:
                    result.append(ch);
                    break;
            }
        }

        return result.toString();
    }

    // Keeps the leading part and shifts each of the trailing digits by its position, modulo 10.
    public static String shiftDigits(String digits) {
        // Each shifted digit moves by its distance from the end, the last digit by 1; "12345"
        // gives "16666".
        if (digits == null || digits.length() == 0) {
            return "";
        }

        String before = "";
        StringBuilder sb = new StringBuilder();
        // Only the last 8 digits change; "1234567890" keeps "12" and yields "1211111111".
        if (digits.length() > 8) {
            before = digits.substring(0, digits.length() - 8);
            for (int i = digits.length() - 8; i < digits.length(); i++) {
                // Shifted characters must be digits, or parseInt throws NumberFormatException; the
                // kept part is never parsed.
                int a = Integer.parseInt(digits.substring(i, i + 1)) + (8 - i + (digits.length() - 8));
                sb.append(a % 10);
            }
        } else {
            // Up to 8 digits, only the first is kept; a single digit returns unchanged.
            before = digits.substring(0, 1);
            for (int i = 1; i < digits.length(); i++) {
                int a = Integer.parseInt(digits.substring(i, i + 1)) + (digits.length() - i);
                sb.append(a % 10);
            }
        }
        return before + sb.toString();
    }

    /**
     * URL-decodes a string in the UTF-8 charset. <p> Equivalent to
     * {@link #decodeUrlWithCharset(String, String) decodeUrlWithCharset(s, "UTF-8")}.
     * @param s the string to decode
     * @return the decoded string
     */
    public static String decodeUrlUtf8(String s) {
        return decodeUrlWithCharset(s, "UTF-8");
    }

    /**
     * URL-decodes a string given a charset.
     * @param s the string to decode
     * @param charsetName the charset to decode the string
     * @return the decoded string
     */
    public static String decodeUrlWithCharset(String s, String charsetName) {
        if (s == null || s.length() == 0) {
            return "";
        }
        try {
            // Malformed percent escapes make URLDecoder throw IllegalArgumentException, which is
            // not caught.
            return URLDecoder.decode(s, charsetName);
        } catch (UnsupportedEncodingException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/EncodeUtils", "urlDecode");
            // Only an unknown charset name reaches here; it surfaces as an unchecked
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * URL-encodes a string in the UTF-8 charset. <p> Equivalent to
     * {@link #encodeUrlWithCharset(String, String) encodeUrlWithCharset(s, "UTF-8")}.
     * @param s the string to encode
     * @return the encoded string
     */
    public static String encodeUrlUtf8(String s) {
        return encodeUrlWithCharset(s, "UTF-8");
    }

    /**
     * URL-encodes a string given a charset.
     * @param s the string to encode
     * @param charsetName the charset to encode the string
     * @return the encoded string
     */
    public static String encodeUrlWithCharset(String s, String charsetName) {
        if (s == null || s.length() == 0) {
            return "";
        }
        try {
            // Spaces become '+', not %20.
            return URLEncoder.encode(s, charsetName);
        } catch (UnsupportedEncodingException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/EncodeUtils", "urlEncode");
            throw new AssertionError(e);
        }
    }
}
