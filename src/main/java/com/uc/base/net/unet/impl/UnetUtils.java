/*
 * Static helpers for the networking layer: uptime-based timing logs, copying and fully reading
 * streams, recursive directory deletion, quiet closing, CPU ABI and process-name lookup, and an
 * unchecked rethrow. The stream helpers read through a 32 KB heap buffer and close their streams
 * in finally blocks via safeClose, which logs and swallows close errors.
 */
package com.uc.base.net.unet.impl;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.uc.base.net.unet.NetLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 通用的工具类，一些通用的工具方法应该在这里实现
 *
 */
public class UnetUtils {

    public static long timingStart() {
        // Uptime is not affected by wall-clock changes. Pass this value to timingEnd.
        return SystemClock.uptimeMillis();
    }

    public static void timingEnd(String message, long timing) {
        // Example: a start of 1000 and an end of 1250 log "message cost: 250 ms".
        NetLog.d("new_unet", "%s cost: %d ms", message, SystemClock.uptimeMillis() - timing);
    }

    public static void copyStream(
            InputStream input, OutputStream output, boolean closeStreams) throws IOException {
        try {
            int len;
            byte[] heapBuf = new byte[/* 32k */32768];
            // The loop stops on any result that is not positive, so a read that returns 0 also
            // ends the copy.
            while ((len = input.read(heapBuf)) > 0) {
                output.write(heapBuf, 0, len);
            }
        } finally {
            // The streams are closed only when asked, and then even if the copy throws.
            if (closeStreams) {
                safeClose(input);
                safeClose(output);
            }
        }
    }

    public static void deleteDir(File dir) {
        // Children are deleted before their parent, because a non-empty directory cannot be
        // deleted. listFiles returns null for a plain file, which ends the recursion. The results
        // of delete are ignored.
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                deleteDir(f);
        dir.delete();
    }

    public static String getCpuAbi(Context context) {
        try {
            // Reads a hidden ApplicationInfo field by reflection and falls back to Build's CPU ABI
            // when the field is null or empty.
            String primaryCpuAbi = (String) getFieldValue(context.getApplicationInfo(), "primaryCpuAbi");
            return TextUtils.isEmpty(primaryCpuAbi) ? Build.getCPU_ABI() : primaryCpuAbi;
        } catch (Throwable e) {
            // Any failure is rethrown unchanged rather than wrapped.
            throw rethrow(e);
        }
    }

    /**
     * 通过反射读取字段值
     *
     * @param o 目标实例
     * @param fieldName 字段名
     * @return 给定字段的值，失败时返回null
     */
    private static Object getFieldValue(Object o, String fieldName) {
        try {
            Field field;
            try {
                // Tries a field declared on the class itself, including a private one, first, then
                // a public field that may be inherited.
                field = o.getClass().getDeclaredField(fieldName);
            } catch (Exception e) {
                field = o.getClass().getField(fieldName);
            }

            // Needed to read a non-public field; any failure leads to null.
            field.setAccessible(true);
            return field.get(o);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getProcessName() throws RuntimeException {
        // Application.getProcessName exists only from API level 28.
        return Application.getProcessName();
    }

    public static byte[] readAll(InputStream inputStream) throws IOException {
        // Null input gives null. Otherwise the input stream is closed when the read ends, so the
        // caller gives up the stream.
        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] heapBuf = new byte[/* 32k */32768];
            int len;
            while ((len = inputStream.read(heapBuf)) != -1) {
                byteArrayOutputStream.write(heapBuf, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            safeClose(byteArrayOutputStream);
            // The input is closed on both success and failure.
            safeClose(inputStream);
        }
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String toString(InputStream inputStream, String charsetName) throws IOException {
        if (inputStream == null) {
            // Null input gives an empty string here, not null as in readAll.
            return "";
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] heapBuf = new byte[/* 32k */32768];
            int len;
            while ((len = inputStream.read(heapBuf)) != -1) {
                byteArrayOutputStream.write(heapBuf, 0, len);
            }

            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException.
            return byteArrayOutputStream.toString(charsetName);
        } finally {
            safeClose(byteArrayOutputStream);
            safeClose(inputStream);
        }
    }

    // 不经检查地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast do nothing at run time, so checked exceptions pass
        // through without being declared. The RuntimeException return type lets callers write
        // throw rethrow(e).
        throw (T) thrown;
    }

}
