/*
 * Main-thread guard used by the SDK managers: one method throws when the caller is off the main
 * looper, and the other only reports it.
 */
package com.bririlin.clouddrive.open;

import android.os.Looper;
import android.util.Log;

/**
 * 线程检查工具类
 * 提供主线程检查功能，确保关键操作在正确的线程上执行
 */
public class QKOPThreadUtils {

    private static final String TAG = "QKOPThreadUtils";

    private QKOPThreadUtils() {
    }

    /**
     * 检查是否在主线程执行，如果不是则抛出异常
     *
     * @param methodName 方法名（用于错误日志）
     * @throws IllegalStateException if 不在主线程调用
     */
    public static void checkMainThread(String methodName) {
        // Compares looper identity. A thread with no looper has a null myLooper, so it fails the
        // check too. The message is logged before the exception is thrown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String msg = methodName + " must be called on main thread";
            Log.e(TAG, msg);
            throw new IllegalStateException(msg);
        }
    }

    /**
     * 判断是否在主线程
     *
     * @return true 表示在主线程，false 表示不在主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
