/*
 * Reads the phone's device ID and subscriber ID from the telephony service through static wrapper
 * calls, each gated on the phone-state permission; a missing permission, or any throwable from the
 * lookup, gives the empty string instead.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.permission.PermissionUtil;

class RealPhoneInfoUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        if (PermissionUtil.hasPhoneStatePermission()) {
            try {
                // The system service is fetched from the global context on every call; nothing is
                // cached.
                return com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId((TelephonyManager) Global.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE));
            } catch (Throwable e) {
                return "";
            }
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId() {
        if (PermissionUtil.hasPhoneStatePermission()) {
            try {
                return com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSubscriberId((TelephonyManager) Global.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE));
            } catch (Throwable e) {
                return "";
            }
        }
        return "";
    }

}
