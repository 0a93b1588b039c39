package com.sytara.algoprocessor.core.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Sends E and W messages to Logcat. When a path is set, every level, V and D included, is appended
 * to the file. There is no level filter, only the on/off switch.
 */
public class Logger {

    private static final String TAG = "AIGlassLog";
    private static String logFilePath; // 日志文件路径
    private static boolean isLoggingEnabled = true; // 日志输出控制变量

    /**
     * d: 常规调试日志，默认使用 AIGlassLog 为日志标签
     * @param message 日志内容
     */
    public static void d(String message) {
        log("D", TAG, message);
    }

    /**
     * e: 错误日志，默认使用 AIGlassLog 为日志标签
     * @param message 日志内容
     */
    public static void e(String message) {
        log("E", TAG, message);
    }

    /**
     * i: 信息日志，默认使用 AIGlassLog 为日志标签
     * @param message 日志内容
     */
    public static void i(String message) {
        log("I", TAG, message);
    }

    /**
     * v: 详细日志，默认使用 AIGlassLog 为日志标签
     * @param message 日志内容
     */
    public static void v(String message) {
        log("V", TAG, message);
    }

    /**
     * w: 警告日志，默认使用 AIGlassLog 为日志标签
     * @param message 日志内容
     */
    public static void w(String message) {
        log("W", TAG, message);
    }

    /**
     * d: 常规调试日志，可自定义日志标签
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void d(String tag, String message) {
        log("D", tag, message);
    }

    /**
     * e: 错误日志，可自定义日志标签
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void e(String tag, String message) {
        log("E", tag, message);
    }

    /**
     * i: 信息日志，可自定义日志标签
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void i(String tag, String message) {
        log("I", tag, message);
    }

    /**
     * v: 详细日志，可自定义日志标签
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void v(String tag, String message) {
        log("V", tag, message);
    }

    /**
     * w: 警告日志，可自定义日志标签
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void w(String tag, String message) {
        log("W", tag, message);
    }

    /**
     * e: 错误日志并打印异常，默认使用 AIGlassLog 为日志标签
     * @param message 日志内容
     * @param throwable 异常信息
     */
    public static void e(String message, Throwable throwable) {
        if (!isLoggingEnabled) return;
        Log.e(TAG, getLogLocation() + " - " + message, throwable);
        // The file entry gets the full stack trace string, while Logcat receives the throwable
        // itself.
        saveLogToFile("E", TAG, message + " : " + Log.getStackTraceString(throwable));
    }

    /**
     * e: 错误日志并打印异常，可自定义日志标签
     * @param tag 日志标签
     * @param message 日志内容
     * @param throwable 异常信息
     */
    public static void e(String tag, String message, Throwable throwable) {
        if (!isLoggingEnabled) return;
        Log.e(tag, getLogLocation() + " - " + message, throwable);
        saveLogToFile("E", tag, message + " : " + Log.getStackTraceString(throwable));
    }

    /**
     * 获取当前日志的位置信息，包括文件名和行号
     * @return 日志位置信息
     */
    private static String getLogLocation() {
        // Skips the frames below and inside Logger, so the frame reported is the first one
        // outside this class, whichever Logger methods sit between it and this call.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int index = 0;
        while (!stack[index].getClassName().equals(Logger.class.getName())) {
            index++;
        }
        while (stack[index].getClassName().equals(Logger.class.getName())) {
            index++;
        }
        StackTraceElement element = stack[index];
        return element.getFileName() + ":" + element.getLineNumber();
    }

    /**
     * log: 内部方法，处理日志输出逻辑；只有 E 和 W 级别输出到 Logcat
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志内容
     */
    private static void log(String level, String tag, String message) {
        if (!isLoggingEnabled) return;

        String logMessage = getLogLocation() + " - " + message;
        switch (level) {
            case "E":
                Log.e(tag, logMessage);
                break;
            case "W":
                Log.w(tag, logMessage);
                break;
            default:
                break;
        }

        saveLogToFile(level, tag, message); // 将日志写入文件
    }

    /**
     * saveLogToFile: 将日志保存到文件
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志内容
     */
    private static void saveLogToFile(String level, String tag, String message) {
        if (logFilePath == null || logFilePath.isEmpty()) {
            return; // 如果未设置日志路径，则不执行文件写入
        }

        // Produces entries such as "E/AIGlassLog: Foo.java:42 - message", one per line.
        String logEntry = String.format("%s/%s: %s - %s\n", level, tag, getLogLocation(), message);
        FileWriter fileWriter = null;

        try {
            // 文件不存在时先创建
            File logFile = new File(logFilePath);
            if (!logFile.exists()) {
                // A missing parent directory makes this throw IOException. The entry is then
                // dropped, and only the failure goes to Logcat.
                logFile.createNewFile();
            }

            // The file is opened in append mode and closed for every entry. Each entry is
            // therefore on disk when the call returns, at the cost of one open per message.
            fileWriter = new FileWriter(logFile, true); // 追加模式写入
            fileWriter.append(logEntry);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write log to file: " + e.getMessage());
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * setLogFilePath: 设置日志保存路径
     * @param path 日志保存路径
     */
    public static void setLogFilePath(String path) {
        // A null or empty path turns file output off. Logcat output is unaffected.
        logFilePath = path;
    }

    /**
     * setLoggingEnabled: 设置是否启用日志输出
     * @param enabled 是否启用日志输出
     */
    public static void setLoggingEnabled(boolean enabled) {
        // Disabling suppresses both Logcat and file output for every overload, including those
        // with a throwable.
        isLoggingEnabled = enabled;
    }
}
