/*
 * Sorts a route string into flutter, web, native or unknown by its prefix alone, so the order of
 * the checks decides overlapping prefixes.
 */
package com.alibaba.wow.router.util;

import androidx.annotation.NonNull;

public class RouterClassification {

    public enum RouterType {
        FLUTTER,
        WEB,
        NATIVE,
        UNKNOWN
    }

    public static RouterType classify(@NonNull String url) {
        if (url.startsWith("/")) {
            return RouterType.NATIVE;
        }

        if (url.startsWith("http")) {
            return RouterType.WEB;
        }

        // Tested before the broader wowai prefix, which would otherwise classify flutter URLs as
        // native.
        if (url.startsWith("wowai://flutter")) {
            return RouterType.FLUTTER;
        }

        if (url.startsWith("wowai")) {
            return RouterType.NATIVE;
        }

        return RouterType.UNKNOWN;
    }
}
