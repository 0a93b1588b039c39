/*
 * Returns the first query parameter whose name matches key case-insensitively, or null; splitting
 * with limit 2 keeps later '=' in the value, so a=b=c yields b=c.
 */
package com.uc.account.sdk.base.util;

public class URLUtil {

    public static String getParamFromUrl(String url, String key) {
        if (url != null) {
            int questionIndex = url.indexOf('?');
            // With no '?', indexOf returns -1, so the whole string is parsed as the query.
            String param = url.substring(questionIndex + 1);
            String[] pairs = param.split("&");
            for (String pair : pairs) {
                String[] splits = pair.split("=", 2);
                if (splits.length == 2 && key.equalsIgnoreCase(splits[0])) {
                    return splits[1];
                }
            }
        }
        return null;
    }

}
