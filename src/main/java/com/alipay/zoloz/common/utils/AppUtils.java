/*
 * Static helpers that read the default display's pixel width and height, and that check a string's
 * shape: a code check by length and two-digit prefix, and a digits-only check. The two screen
 * methods have the same body. Both read the metrics through wrapper accessors from the aopsdk
 * replace package instead of calling the framework getters directly.
 */
package com.alipay.zoloz.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.alipay.zoloz.common.log.ComLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    private static final Pattern NUM_PATTERN = Pattern.compile("[0-9]*"); // 正则表达式


    /**
     * Returns (width, height) in pixels. Nothing is caught, so a failing service lookup or wrapper
     * call reaches the caller.
     */
    public static Pair<Integer, Integer> getScreenInfo(Context context) throws Throwable {
        android.view.WindowManager manager = (android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        // The metrics object must be filled here before the width and height wrappers read it.
        Display.getMetrics(manager.getDefaultDisplay(), metrics);
        int width = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(metrics);
        int height = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(metrics);

        return new Pair<Integer, Integer>(width, height);
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) throws Throwable {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        Display.getMetrics(manager.getDefaultDisplay(), metrics);

        int width = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(metrics);
        int height = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(metrics);
        return new Pair<Integer, Integer>(width, height);
    }

    public static boolean isAlipayCode(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        
        //check string length
        if(data.length() < 16 || data.length() > 24) {
            return false;
        }
        
        int headNum = 0;
        
        try {
            // A non-numeric prefix such as "ab" throws, is logged, and leaves headNum at 0, so the
            // method returns false.
            headNum = Integer.valueOf(data.substring(0, 2));
        } catch (Exception e) {
            ComLog.e(e);
        }
        
        //check head, 25~30 is head of any alipay code's
        return headNum >= 25 && headNum <= 30;
        
    }

    public static boolean isNumeric(String str) {
        // matches() needs the whole string to match, and "[0-9]*" also matches "", so an empty
        // string returns true; a null string throws from matcher().
        Matcher isNum = NUM_PATTERN.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
