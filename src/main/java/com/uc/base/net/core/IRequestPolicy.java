/*
 * Request compares this count with its retries so far; 2 allows three attempts in total.
 */
package com.uc.base.net.core;

/**
 * 请求策略：网络错误时重试的次数
 */
public interface IRequestPolicy {
    int getRetryCount();
}
