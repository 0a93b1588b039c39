/*
 * Serializes a parameter map and a raw XML fragment into one document. The document is an XML
 * declaration, then a root element holding one child per map entry in iteration order, then the
 * fragment, then the closing root tag.
 */
package com.tencent.qqmusicplayerprocess.network.param;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * xml 格式的参数 packer.
 */
public class XmlParamPacker {
    public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String OPEN_BRACKET = "<";
    public static final String CLOSE_TAG_START = "</";
    public static final String TAG_END = ">";

    private static final String rootTag = "root";

    private static void appendOpenTag(@NonNull StringBuilder sb, String tag) {
        sb.append(OPEN_BRACKET).append(tag).append(TAG_END);
    }

    private static void appendCloseTag(@NonNull StringBuilder sb, String tag) {
        sb.append(CLOSE_TAG_START).append(tag).append(TAG_END);
    }

    private static void appendElement(@NonNull StringBuilder sb, String tag, String text) {
        // Text is appended as it is, without escaping, so callers must pass values that are
        // already valid XML text.
        sb.append(OPEN_BRACKET).append(tag).append(TAG_END)
                .append(text)
                .append(CLOSE_TAG_START).append(tag).append(TAG_END);
    }

    public static String buildXml(String requestXml, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(XML_DECLARATION);
        appendOpenTag(sb, rootTag);

        for (final Map.Entry<String, String> entry : params.entrySet()) {
            // For {ct=11} and the fragment "<x/>", the result is the declaration followed by
            // <root><ct>11</ct><x/></root>.
            appendElement(sb, entry.getKey(), entry.getValue());
        }

        // A null or empty fragment leaves only the parameter elements inside root.
        if (!TextUtils.isEmpty(requestXml)) {
            sb.append(requestXml);
        }

        appendCloseTag(sb, rootTag);

        return sb.toString();
    }
}
