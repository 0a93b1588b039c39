package com.efs.sdk.qkop_platform_base.listener;

/**
 * Told of exceptions inside the reporter.
 */
public interface IWPKExceptionListener {
    void onException(Throwable throwable);
}
