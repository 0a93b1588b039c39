/*
 * Decides whether a binder caller, given by its uid, may use the service. Debuggable builds accept
 * every caller. Otherwise the uid's packages are matched against a fixed package allowlist. The
 * first package that matches has its first signing certificate hashed with SHA-256 and
 * hex-encoded, and that digest is looked up in a fixed digest list. The two lists are not paired
 * by index: a caller passes when its package is anywhere in one list and its digest is anywhere in
 * the other. Any failure yields false.
 */
package com.alipay.android.glass2pay.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.glass.log.Log;
import com.alipay.zoloz.common.app.AppInfo;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public class IPCCallerChecker {
    private static final String TAG = "IPCCallerChecker";
    /**
     * Order does not matter here, since membership is tested with List.contains.
     */
    private static final String[] ALLOWED_PACKAGE = {
            "com.ffalconxr.mercury.launcher",
            "com.goertek.glasssystemservice",
            "com.xiaomi.miwear.services",

            "com.xjmz.normandy.launcher",
            "com.rokid.os.sprite.assistserver",
            "com.alibaba.genie.walletar1",
            "com.lawaken.glass.launcher",
            "com.emdoor.sytara.launcherservice"};

    // 字节数组到16进制字符串
    private static String bytesToHex(byte[] bytes) {
        // Byte values format as two lowercase hex digits, negatives included: {0x0A, (byte) 0xFF}
        // gives "0aff". A 32-byte SHA-256 digest therefore gives 64 characters, matching the
        // entries below.
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

    // SHA-256 digests of the allowed callers' signing certificates
    private static final String[] ALLOWED_SIGNATURE = {
            "9fff75e94ac002c8a3feef82f6f0777ae7f3c42a5b479e712874120c6e4d53c4",
            "c8a2e9bccf597c2fb6dc66bee293fc13f2fc47ec77bc6b2b0d52c11f51192ab8",
            "acd34b850c0f3d743e4e22f564a711ac4ef5df9464296d490bfdcce237c4e9ff",
            "acd34b850c0f3d743e4e22f564a711ac4ef5df9464296d490bfdcce237c4e9ff",
            "81e28d3e3656b44cd1d846aa9cf7408001f05df03c3845d3c8551f6b8ac92e70",

            "67e65b094c14e78df99c4ae9b613d6344b2109137ebb232db26f944e8d6348b1",

            "71b5c58bbce7cfa095809aa5714b71b20df95f06938ab8546696e0f768975515",

            "1414797faaad86142ea140c14389efb6c18f90acf6cb61e926a7d725da6334e1",
    };

    public static boolean verifyCaller(Context context, int callingUid) {
        Log.i(TAG, "verifyCaller: " + callingUid);
        // In a debuggable build every caller is accepted and no package or signature check runs.
        if (AppInfo.getInstance().isDebuggable()) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        // Several packages can share one uid; the result is null for an unknown uid.
        String[] packages = pm.getPackagesForUid(callingUid);
        Log.i(TAG, "verifyCaller packages: " + Arrays.toString(packages));
        if (packages == null || packages.length == 0) {
            return false;
        }
        List<String> packageList = Arrays.asList(ALLOWED_PACKAGE);
        String packageName = null;
        // The first package in the platform's order that is on the allowlist is chosen, and only
        // that package's signature is checked later.
        for (String checkPackage : packages) {
            if (packageList.contains(checkPackage)) {
                packageName = checkPackage;
                break;
            }
        }
        // isEmpty also covers null, the case where no package matched.
        if (TextUtils.isEmpty(packageName)) {
            Log.i(TAG, "current caller not match packageName: " + Arrays.toString(packages));
            return false;
        }
        return verifySignature(context, packageName);
    }

    private static boolean verifySignature(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so for a package with several signers only that
            // one decides.
            byte[] bytes = packageInfo.signatures[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] digestBytes = digest.digest(bytes);
            String sign = bytesToHex(digestBytes);
            List<String> signList = Arrays.asList(ALLOWED_SIGNATURE);
            boolean match = signList.contains(sign.toLowerCase());
            if (match) {
                Log.i(TAG, "current caller match pkgName: " + packageName + ", Signature: " + sign);
            } else {
                Log.e(TAG, "current caller not match pkgName: " + packageName + ", Signature: " + sign);
            }
            return match;
        } catch (Exception e) {
            Log.i(TAG, "verifySignature packageName: " + packageName + ", error: " + e.getMessage());
            return false;
        }
    }

}
