/*
 * Navigation toast helpers: failure and success variants show a toast with an error or success
 * icon on a fixed dark color, in short or long duration, while showShort and showLong pass the
 * text straight to ToastUtils without an icon.
 */
package com.alibaba.wow.navigate.utils;

import android.graphics.Color;
import android.widget.Toast;

import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.navigate.R;

public class NaviToastUtils {

    /**
     * Parsed once when the class loads and shared by every icon toast.
     */
    private static final int COLOR_1F1F1F = Color.parseColor("#1F1F1F");

    public static void showFailureLong(String text) {
        ToastUtils.showWithIcon(text, Toast.LENGTH_LONG, R.drawable.ic_toast_error, COLOR_1F1F1F);
    }

    public static void showFailureShort(String text) {
        ToastUtils.showWithIcon(text, Toast.LENGTH_SHORT, R.drawable.ic_toast_error, COLOR_1F1F1F);
    }

    public static void showLong(String text) {
        ToastUtils.showLong(text);
    }

    public static void showShort(String text) {
        ToastUtils.showShort(text);
    }

    public static void showSuccessLong(String text) {
        ToastUtils.showWithIcon(text, Toast.LENGTH_LONG, R.drawable.ic_nav_success, COLOR_1F1F1F);
    }

    public static void showSuccessShort(String text) {
        ToastUtils.showWithIcon(text, Toast.LENGTH_SHORT, R.drawable.ic_nav_success, COLOR_1F1F1F);
    }
}
