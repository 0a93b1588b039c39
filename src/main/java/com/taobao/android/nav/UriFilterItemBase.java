/*
 * Accepts every scheme, host and path, and filters a Uri only by the query keys registered through
 * addQueryKey. getInstance returns one shared instance, which the holder class creates on first
 * use. With no keys registered, matches accepts any Uri.
 */
package com.taobao.android.nav;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点判断逻辑,默认任何都通过
 */
public class UriFilterItemBase implements UriFilterItem {

    private static class UriFilterItemImplHolder {
        private static final UriFilterItemBase INSTANCE = new UriFilterItemBase();
    }

    private List<String> queryKeys;

    public static UriFilterItemBase getInstance() {
        return UriFilterItemImplHolder.INSTANCE;
    }

    @Override
    public boolean matches(Uri uri) {
        if (queryKeys == null || queryKeys.isEmpty()) {
            return true;
        }

        // Opaque URIs such as mailto have no query part to read, so they are rejected once any key
        // is registered.
        if (uri.isOpaque()) { // ensure uri is hierarchical
            return false;
        }

        // The Uri matches if at least one key is present, even with an empty value. For example,
        // with keys a and b, the query ?b= matches.
        for (String key : queryKeys) {
            if (uri.getQueryParameter(key) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean acceptScheme(String scheme) {
        return true;
    }

    @Override
    public boolean acceptHost(String host) {
        return true;
    }

    @Override
    public boolean acceptPath(String path) {
        return true;
    }

    protected void addQueryKey(String key) {
        if (queryKeys == null) {
            queryKeys = new ArrayList<>();
        }
        queryKeys.add(key);
    }
}
