/*
 * Escapes &, <, > and double quotes for XML text, using its own literal (non-regex) replaceAll
 * that builds a new string only when the search text occurs.
 */
package com.tencent.qqmusic.module.common.xml;

/**
 * 替换xml的转义字符
 */
public class XmlUtil {

    // XML的转义字符
    public static String escapeXml(String str) {
        // Null input yields an empty string, whereas replaceAll returns null for null.
        if (str == null) {
            return "";
        }
        String escaped = str;
        // "&" must be replaced first, or the "&" in "&lt;" and the others would be escaped again
        // into "&amp;lt;".
        escaped = replaceAll(escaped, "&", "&amp;");
        escaped = replaceAll(escaped, "<", "&lt;");
        escaped = replaceAll(escaped, ">", "&gt;");
        return replaceAll(escaped, "\"", "&quot;");
    }

    // 替换字符串
    public static String replaceAll(String source, final String find, final String with) {
        if (source == null) {
            return null;
        }

        int end = source.indexOf(find);
        if (end >= 0) {
            int start = 0;
            String text = source;
            StringBuilder buffer = new StringBuilder();
            // Each pass copies the text before the match plus the replacement, then continues on
            // the remainder, so inserted text is never searched again: "a<b<" becomes
            // "a&lt;b&lt;".
            while (end >= 0) {
                buffer.append(text, start, end).append(with);
                text = text.substring(end + find.length());
                end = text.indexOf(find);
            }
            buffer.append(text);
            return buffer.toString();
        }
        return source;
    }

}
