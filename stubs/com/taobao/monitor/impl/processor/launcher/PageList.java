// Stand-in for the APM monitor's list of launch (splash) pages: b(page) adds one.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageList {
    private static final Set<String> PAGES = new CopyOnWriteArraySet<>();

    public static void b(String pageName) {
        if (pageName != null) PAGES.add(pageName);
    }

    public static boolean isLaunchPage(String pageName) {
        return PAGES.contains(pageName);
    }
}
