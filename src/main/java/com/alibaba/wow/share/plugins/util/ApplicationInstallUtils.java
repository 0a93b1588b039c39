/*
 * Checks whether certain apps are installed, and whether the device reports a SIM card. Each
 * isXxxInstalled method passes one fixed package-name constant to isPackageInstalled, which asks
 * the PackageManager for that package.
 */
package com.alibaba.wow.share.plugins.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 应用是否被安装
 */
public class ApplicationInstallUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";
    private static final String XIAOHONGSHU_PACKAGE = "com.xingin.xhs";
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    /**
     * Returns true only when getPackageInfo finds the package. NameNotFoundException is caught and
     * printed, which leaves packageInfo null and gives false, so a missing app never throws to the
     * caller.
     */
    private static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static boolean isDingTalkInstalled(Context context) {
        return isPackageInstalled(context, DINGTALK_PACKAGE);
    }

    public static boolean isDouyinInstalled(Context context) {
        return isPackageInstalled(context, DOUYIN_PACKAGE);
    }

    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, QQ_PACKAGE);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, WEIBO_PACKAGE);
    }

    public static boolean isXiaohongshuInstalled(Context context) {
        return isPackageInstalled(context, XIAOHONGSHU_PACKAGE);
    }

    /**
     * Only the absent and unknown SIM states count as no card. Every other state, including locked
     * or not-ready states, returns true.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int simState = telephonyManager.getSimState();
        // For example, SIM_STATE_ABSENT returns false, while SIM_STATE_PIN_REQUIRED falls to the
        // default branch and returns true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            default:
                return true;
        }

    }

}
