/*
 * Reads phone and SIM identifiers from the system TelephonyManager and derives a device UUID from
 * them. Each getter passes a Func1 to tryGetParam, which gets the service from the global Context.
 * tryGetParam returns the caller's default when the context or service is missing or the read
 * throws. getPermittedParam adds a gate: a read happens only with READ_PHONE_STATE granted and
 * SDK_INT at most SDK_LIMIT. Device and subscriber IDs are cached in volatile statics after their
 * first gated read, and generateDeviceUuid and buildDeviceUuid hash the device ID, SIM serial and
 * Android ID into 32 hex digits.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.functions.Func1;
import com.tencent.qqmusic.module.common.permission.PermissionUtil;

import java.util.Random;
import java.util.UUID;

public class TelephonyHelper {
    private static final String TAG = "TelephonyUtil";

    private static final int SDK_LIMIT = 28;
    private static final int MAX_VALUE = 2147483647;
    /**
     * Stays null until a read passes the permission and SDK gate. A null reading is stored as "",
     * so the value is never read again, even when it is empty.
     */
    private static volatile String cachedDeviceId;
    private static volatile String cachedSubscriberId;

    static String getCachedDeviceId() {
        return cachedDeviceId;
    }

    public static String getMcc() {
        String mccMnc = getSubscriberId();
        // Only a 15-character subscriber ID is split. For example, "123456789012345" gives MCC
        // "123", while an empty ID from a failed gate gives "".
        if (mccMnc != null && mccMnc.length() == 15) {
            return mccMnc.substring(0, 3);
        }
        return "";
    }

    public static String getSimMccMnc() {
        return tryGetParam("null", new Func1<TelephonyManager, String>() {
            @SuppressLint("MissingPermission")
            @Override
            public String call(TelephonyManager telephonyManager) {
                String mccMnc = "null";
                // A SIM state other than READY yields the text "null", not a Java null. A missing
                // context or a thrown read gives the same text through the default passed to
                // tryGetParam.
                if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    CMLog.logger.warn(TAG, "[getDeviceMCCMNC] sim error " + telephonyManager.getSimState());
                } else {
                    mccMnc = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSimOperator(telephonyManager);
                }
                return mccMnc;
            }
        });
    }

    public static String getMnc() {
        String mccMnc = getSubscriberId();
        if (mccMnc != null && mccMnc.length() == 15) {
            // Takes characters 3 and 4, so "123456789012345" gives "45".
            return mccMnc.substring(3, 5);
        }
        return "";
    }

    public static String getDeviceId() {
        return getDeviceIdOrDefault("");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIdOrDefault(final String defaultValue) {
        return getPermittedParam(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager telephonyManager) {
                // defaultValue is used only when the gate fails or the read throws. Once a value
                // is cached, even "", it is returned instead of the default.
                if (cachedDeviceId == null) {
                    cachedDeviceId = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(telephonyManager);
                    if (cachedDeviceId == null) {
                        cachedDeviceId = "";
                    }
                }
                return cachedDeviceId;
            }
        }, SDK_LIMIT, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getSubscriberId() {
        return getSubscriberIdOrDefault("");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberIdOrDefault(final String defaultValue) {
        return getPermittedParam(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager telephonyManager) {
                if (cachedSubscriberId == null) {
                    cachedSubscriberId = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSubscriberId(telephonyManager);
                    if (cachedSubscriberId == null) {
                        cachedSubscriberId = "";
                    }
                }
                return cachedSubscriberId;
            }
        }, SDK_LIMIT, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getNetworkOperator(String defaultValue) {
        return tryGetParam(defaultValue, new Func1<TelephonyManager, String>() {
            @SuppressLint("MissingPermission")
            @Override
            public String call(TelephonyManager telephonyManager) {
                return telephonyManager.getNetworkOperator();
            }
        });
    }

    private static long randomLong() {
        // Each call builds a fresh Random seeded with the current millisecond time.
        return new Random(System.currentTimeMillis()).nextLong();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimOperator(String defaultValue) {
        return tryGetParam(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager telephonyManager) {
                return com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSimOperator(telephonyManager);
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber(String defaultValue) {
        return getPermittedParam(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager telephonyManager) {
                return com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSimSerialNumber(telephonyManager);
            }
        }, SDK_LIMIT, Manifest.permission.READ_PHONE_STATE);
    }

    public static String generateDeviceUuid() {
        // Appending "" turns a null ID into the text "null", so the hashCode call below cannot
        // fail on it.
        String deviceId = RealPhoneInfoUtil.getDeviceId() + "";
        String simSerialNumber = getSimSerialNumber("null") + "";
        String aid = PhonePropertiesUtil.getAndroidId();

        // Missing or placeholder Android ID: mix in time and a random value
        if (TextUtils.isEmpty(aid) || aid.equals("0000000000000000")) {
            // The appended time and random value make the ID differ between calls, so the
            // resulting UUID is not stable in this case.
            aid = aid + System.currentTimeMillis() + randomLong();
            CMLog.logger.infoFormat(TAG, "RandomId", aid);
        }

        // The high 64 bits come from the Android ID hash. The low 64 bits put the device ID hash
        // in their upper half and OR in the SIM serial hash.
        UUID deviceUuid = new UUID(aid.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());

        // UUID.toString gives 36 characters with four dashes, and removing the dashes leaves 32
        // hex digits.
        String id = deviceUuid.toString().replace("-", "");

        CMLog.logger.infoFormat(TAG, "D=%s,S=%s,A=%s,U=%s", deviceId, simSerialNumber, aid, id);
        return id;
    }

    public static String buildDeviceUuid() {
        String deviceId = RealPhoneInfoUtil.getDeviceId() + "";
        String simSerialNumber = getSimSerialNumber("null") + "";
        String aid = PhonePropertiesUtil.getAndroidId();

        // Same layout as generateDeviceUuid, but the Android ID is used as is. The same three
        // inputs therefore always give the same ID.
        UUID deviceUuid = new UUID(aid.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());

        String id = deviceUuid.toString().replace("-", "");

        CMLog.logger.infoFormat(TAG, "D=%s,S=%s,A=%s,U=%s", deviceId, simSerialNumber, aid, id);
        return id;
    }

    @SuppressLint("MissingPermission")
    @Nullable
    private static <T> T tryGetParam(final T defaultValue, Func1<TelephonyManager, T> func) {
        // If func itself returns null, that null is passed back. getPermittedParam maps it to the
        // default, but direct callers such as getNetworkOperator do not.
        Context context = Global.getContext();
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                T result = null;
                try {
                    result = func.call(telephonyManager);
                } catch (Throwable e) {
                    CMLog.logger.error(TAG, "[tryGetParam] fail:", e);
                    return defaultValue;
                }
                return result;
            }
        }
        return defaultValue;
    }

    private static <T> T getPermittedParam(final T defaultValue, Func1<TelephonyManager, T> func, int sdkLimit, String... permissions) {
        // If the permission is missing or SDK_INT is above sdkLimit, the TelephonyManager is never
        // touched and defaultValue is returned.
        if (PermissionUtil.hasPermissions(permissions) && (Build.VERSION.SDK_INT <= sdkLimit)) {
            T result = tryGetParam(defaultValue, func);
            if (result == null) {
                return defaultValue;
            }
            return result;
        }
        return defaultValue;
    }
}
