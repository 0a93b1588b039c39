package com.taobao.android.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A processor and the navigations it applies to: those whose uri matches one of its uri filters
 * (scheme, host, path and query) or whose target component matches one of its component filters.
 */
public class NavProcessorNode {

    private final NavProcessor processor;
    private final List<UriFilterItem> uriFilterItems = new ArrayList<>();
    private final List<ComponentFilterItemBase> componentFilterItems = new ArrayList<>();

    public NavProcessorNode(NavProcessor processor) {
        this.processor = processor;
    }

    public NavProcessor getProcessor() {
        return processor;
    }

    protected void addUriFilterItem(UriFilterItem item) {
        if (item != null) {
            uriFilterItems.add(item);
        }
    }

    protected void addComponentFilterItem(ComponentFilterItemBase item) {
        if (item != null) {
            componentFilterItems.add(item);
        }
    }

    public boolean matches(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            for (UriFilterItem item : uriFilterItems) {
                if (item.acceptScheme(String.valueOf(uri.getScheme())) && item.acceptHost(String.valueOf(uri.getHost()))
                        && item.acceptPath(String.valueOf(uri.getPath())) && item.matches(uri)) {
                    return true;
                }
            }
        }
        for (ComponentFilterItemBase item : componentFilterItems) {
            if (item.matches(intent.getComponent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the processor when the navigation matches; true lets the chain go on.
     */
    public boolean process(Intent intent, Context context) {
        return !matches(intent) || processor == null || processor.process(intent, context);
    }
}
