/*
 * Wraps each LinkSdkLogger level so that logging can sit inside an expression. Every method
 * forwards the tag, the message and an optional throwable to the logger call of the same level,
 * then hands the message back unchanged. A caller can therefore log a text and pass that same text
 * on in one step, for example into an exception constructor.
 */
package com.amap.linksdk.client.logger;

/**
 * sdk日志迁移辅助类
 * 记录日志后返回原消息
 */
public class LogMigrationHelper {

    /** 输出调试信息，返回原消息 */
    public static String d(String tag, String message) {
        LinkSdkLogger.d(tag, message);
        // The message comes back even when no listener is registered. LinkSdkLogger catches
        // exceptions thrown by listeners itself, so a failing listener does not reach this caller.
        return message;
    }

    /** 输出错误信息，返回原消息 */
    public static String e(String tag, String message) {
        LinkSdkLogger.e(tag, message);
        return message;
    }

    /** 输出普通信息，返回原消息 */
    public static String i(String tag, String message) {
        LinkSdkLogger.i(tag, message);
        return message;
    }

    /** 输出警告信息，返回原消息 */
    public static String w(String tag, String message) {
        LinkSdkLogger.w(tag, message);
        return message;
    }

    /** 输出调试信息 带异常，返回原消息 */
    public static String d(String tag, String message, Throwable throwable) {
        LinkSdkLogger.d(tag, message, throwable);
        return message;
    }

    /** 输出错误信息 带异常，返回原消息 */
    public static String e(String tag, String message, Throwable throwable) {
        LinkSdkLogger.e(tag, message, throwable);
        return message;
    }

    /** 输出普通信息 带异常，返回原消息 */
    public static String i(String tag, String message, Throwable throwable) {
        LinkSdkLogger.i(tag, message, throwable);
        return message;
    }

    /** 输出警告信息 带异常，返回原消息 */
    public static String w(String tag, String message, Throwable throwable) {
        LinkSdkLogger.w(tag, message, throwable);
        return message;
    }
}
