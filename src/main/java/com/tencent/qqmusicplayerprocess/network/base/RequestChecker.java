/*
 * Contract for a check that reports pass or fail, together with an error code.
 */
package com.tencent.qqmusicplayerprocess.network.base;

/**
 * 请求检查器
 */
public interface RequestChecker {
    boolean check();

    int errorCode();
}
