/*
 * Decides whether a network result actually carried an HTML page rather than the expected payload.
 * It checks the error message first, then the response's Content-Type header, then the body bytes
 * converted to text. Every check is a plain substring test, and a null error or response counts as
 * not HTML.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import com.tencent.qqmusic.module.common.text.TextUtil;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;

public class HtmlUtil {
    public static boolean isHtmlError(NetworkError error) {
        boolean html = false;
        if (error == null) return false;
        if (error.message != null) html = TextUtil.contains(error.message, "!DOCTYPE html");
        if (!html) return isHtmlResponse(error.response);
        return html;
    }

    public static boolean isHtmlResponse(NetworkResponse response) {
        boolean html = false;
        if (response == null) return false;
        // Only status -1 or a code that Network counts as success is inspected; any other status
        // yields false.
        if (response.statusCode == -1 || Network.isSuccessCode(response.statusCode)) {
            if ((response.headers != null) && response.headers.get("Content-Type") != null) {
                html = TextUtil.contains(response.headers.get("Content-Type"), "text/html");
            }
            if (!html) {
                // The body is read only when the header did not already mark the response as HTML,
                // and an empty body is skipped.
                if (response.data != null && response.data.length > 0) {
                    String content = GsonHelper.bytesToString(response.data);
                    html = isHtmlContent(content);
                }
            }
        }
        return html;
    }

    public static boolean isHtmlContent(String content) {
        return TextUtil.contains(content, "<html") || TextUtil.contains(content, "!DOCTYPE html");
    }
}
