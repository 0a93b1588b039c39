// Stand-in for the Mtop SSR adapter (com.taobao.mtop.SsrAdapter): holds the service and context;
// no SSR configuration is served here, so b() gives an empty map.
package com.taobao.mtop;

import android.content.Context;

import java.util.HashMap;

public class SsrAdapter {
    private static Object service;
    private static Context context;
    private static final HashMap<String, String> CONFIG = new HashMap<>();

    public static HashMap<String, String> b() {
        return new HashMap<>(CONFIG);
    }

    public static void c(Context ctx) {
        context = ctx;
    }

    public static void d(Object ssrService) {
        service = ssrService;
    }
}
