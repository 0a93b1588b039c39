// Stand-in for the APM monitor's sampling list: c(page) adds a page to sample.
package com.taobao.monitor.impl.common.config;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SamplingConfig {
    private static final Set<String> PAGES = new CopyOnWriteArraySet<>();

    public static void c(String pageName) {
        if (pageName != null) PAGES.add(pageName);
    }

    public static boolean isSampled(String pageName) {
        return PAGES.contains(pageName);
    }
}
