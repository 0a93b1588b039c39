/*
 * Logging hooks that the account code calls for info messages, errors, and errors with a
 * throwable.
 */
package com.uc.account.sdk.base.log;

/**
 * 外部注入的日志实现，format/args 与 String.format 相同
 */
public interface IAccountLogger {
    void i(String tag, String format, Object... args);

    void e(String tag, String format, Object... args);

    void printErrStackTrace(String tag, Throwable throwable, String format, Object... args);
}
