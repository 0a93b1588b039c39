/*
 * Provides a static lookup that ignores its argument and returns an empty string for every request
 * ID.
 */
package com.ixtatix.star.transport;

import com.ixtatix.star.annotation.KeepAnnotation;

public abstract class FallbackStrings {


    /**
     * 始终返回空字符串
     *
     * @param requestId 未使用
     * @return ""
     */
    @KeepAnnotation
    public static String s(String requestId) {
        return "";
    }

}
