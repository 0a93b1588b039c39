/*
 * Provides static logging helpers gated by the isOpen flag.
 */
package com.alibaba.ailabs.tg.xbone.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG="XBone";
    private static boolean  isOpen =true;

    public static void log(String msg){
        if (!isOpen) return;

    }
    public static void log(String tag,String msg){
        if (!isOpen) return;

    }

    public static void e(String msg){
        if (!isOpen) return;
        // Writes at error level under the "XBone" tag.
        Log.e(TAG,msg);
    }

}
