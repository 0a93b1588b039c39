/*
 * Opens the app store page for a package by firing an ACTION_VIEW intent. It returns true only if
 * startActivity did not throw. The store URI is chosen from the device brand reported by
 * Build.getBRAND.
 */
package com.alibaba.wow.baseutil.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.Locale;

public class AppMarketUtils {
    private static final String TAG = "AppMarketUtils";

    public static boolean openAppMarket(@NonNull Context context, @NonNull String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                LogUtils.w(TAG, "openAppMarket failed, packageName is null");
                return false;
            }

            Uri uri;
            String brand = Build.getBRAND().toLowerCase(Locale.ROOT);
            if (TextUtils.equals(brand, "xiaomi") || TextUtils.equals(brand, "redmi")) {
                // 对应小米/红米机型的应用商店
                uri = Uri.parse("https://app.mi.com/details?id=" + packageName);
            } else {
                // 其它机型的应用商店
                uri = Uri.parse("market://details?id=" + packageName);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // NEW_TASK allows starting from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "openAppMarket: " + e.getMessage());
            return false;
        }
    }

}
