/*
 * Returning 0 makes Request report the first client error without resending.
 */
package com.uc.base.net.core;

/**
 * 默认请求策略：不重试
 */
public class DefaultRequestPolicy implements IRequestPolicy {
    @Override
    public int getRetryCount() {
        return 0;
    }
}
