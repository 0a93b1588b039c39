/*
 * Captures the main thread's current stack as text and writes strings to files. A stack directory
 * under external storage is prepared when the class loads. formatTime, getMainThreadStack and
 * writeToFile are private helpers.
 */
package com.tencent.monitorsdk.audio;

import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 堆栈信息的上下文
 */
public class AVStackContect {


    public static final String STACK_DIR = "/tencent/stack/";
    private static String stackDir = "";

    public static Looper looper;

    static {
        // Builds stackDir from the external storage path plus "/tencent/stack/", adding a
        // separator only when the path lacks one. For example, "/storage/emulated/0" becomes
        // "/storage/emulated/0/tencent/stack/". An empty path skips directory creation.
        String externalPath = Environment.getExternalStorageDirectory()
                .getPath();
        if (!TextUtils.isEmpty(externalPath)) {
            String realPath = !externalPath.endsWith("/") ? new StringBuilder(
                    externalPath).append("/").toString() : externalPath;
            stackDir = new StringBuilder(realPath).append(STACK_DIR)
                    .toString();
            File file = new File(stackDir);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        }
    }

    List<String> entries = new ArrayList();


    /**
     * Returns null for a zero or negative timestamp. A new SimpleDateFormat is created per call
     * with Locale.US, so the output does not follow the device locale.
     */
    private static String formatTime(long timeStamp, String pattern) {
        if (timeStamp <= 0L)
            return null;

        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(date);
    }

    /**
     * 打印主线程堆栈
     */
    private String getMainThreadStack() {
        // Reads the stack of the thread that owns the main Looper, so it can be called from any
        // thread. The result has the Arrays.toString form "[frame, frame, ...]".
        StackTraceElement stackElements[] = Looper.getMainLooper().getThread()
                .getStackTrace();
        if (stackElements == null) {
            return null;
        }
        String stack = Arrays.toString(stackElements);
        return stack;
    }

    /**
     * 写文件
     */
    private boolean writeToFile(String file, String msg) {
        // Overwrites the file on each call. Returns true only when the write and flush succeed; an
        // I/O error, or a failing close in the finally block, yields false.
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file), 4 * 1024);
            writer.write(msg);
            writer.flush();
            return true;
        } catch (IOException e) {
            // a failed write is reported as false
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }
}
