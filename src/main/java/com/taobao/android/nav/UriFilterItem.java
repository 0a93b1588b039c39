/*
 * Declares the tests that decide whether a Uri applies: one whole-Uri match and separate checks on
 * its scheme, host and path.
 */
package com.taobao.android.nav;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 节点判断逻辑
 */
public interface UriFilterItem {

    boolean matches(@NonNull Uri uri);

    /**
     * uri的scheme部分是否符合接受的规则
     */
    boolean acceptScheme(@NonNull String scheme);

    /**
     * uri的host部分是否符合接受的规则
     */
    boolean acceptHost(@NonNull String host);

    /**
     * uri的path部分是否符合接受的规则
     */
    boolean acceptPath(@NonNull String path);
}
