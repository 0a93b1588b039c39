/*
 * isAvailable reports true for any URL, whatever it contains.
 */
package com.alibaba.wow.webview.compass;

public class UcCompass {

    public static boolean isAvailable(String url) {
        return true;
    }
}
