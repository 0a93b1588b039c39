/*
 * Handles device commands from voice actions: it classifies action names, sends a phone-call
 * command as a broadcast to this app's own package, and applies volume commands through
 * RomSystemSetting by step or by absolute value. The process methods return 1 when a command is
 * carried out and 0 for rejected input. Rejected input shows a toast and logs an error when the
 * context, the JSON or the number or step is missing. resolveMediaControl separately maps
 * system-control actions to media control codes.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.taobao.tao.log.TLog;

import org.json.JSONObject;

public class DeviceAction {
    private static final String ACTION_COMMAND_AdjustDownVolume = "AdjustDownVolume";
    private static final String ACTION_COMMAND_AdjustUpVolume = "AdjustUpVolume";
    private static final String ACTION_COMMAND_NATIVE_PHONE = "NativePhoneCall";
    private static final String ACTION_COMMAND_NAME = "Volume";

    public static boolean isNativePhoneCall(String action) {
        return ACTION_COMMAND_NATIVE_PHONE.equals(action);
    }

    private static boolean isQuickDownVolume(@NonNull String action) {
        return ACTION_COMMAND_AdjustDownVolume.equals(action);
    }

    private static boolean isQuickUpVolume(@NonNull String action) {
        return ACTION_COMMAND_AdjustUpVolume.equals(action);
    }

    /**
     * Covers all three volume action names; processVolumeCommand treats any action other than the
     * two quick ones as an absolute set.
     */
    public static boolean isVolumeCommand(String action) {
        return ACTION_COMMAND_NAME.equals(action)
                || ACTION_COMMAND_AdjustUpVolume.equals(action)
                || ACTION_COMMAND_AdjustDownVolume.equals(action);
    }

    /**
     * native call.
     */
    public static int processNativePhoneCall(Context context, JSONObject jsonObject) {
        if ((null == jsonObject) || (null == context)) {
            ToastUtils.showToast("状态异常");
            TLog.loge("device_connect", "device_connect", "状态异常");
            return 0;
        }
        // A missing phoneNumber defaults to "", so an absent key and an empty value both end in
        // the 0 return.
        final String number = jsonObject.optString("phoneNumber", "");
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast("号码异常");
            TLog.loge("device_connect", "device_connect", "号码异常");
        } else {
            // Setting the package limits delivery of the broadcast to receivers in this app's own
            // package.
            Intent intent = new Intent("ACTION_HFP_FILTER");
            // Explicit implicit
            intent.setPackage(context.getPackageName());

            intent.putExtra("cmd", "DIA");
            intent.putExtra("num", number);
            context.sendBroadcast(intent);
            return 1;
        }
        return 0;
    }

    /**
     * set volume.
     */
    private static int processQuickVolume(Context context, JSONObject jsonObject, final boolean isUp) {
        if ((null == context) || (null == jsonObject)) {
            ToastUtils.showToast("状态异常");
            TLog.loge("device_connect", "device_connect", "状态异常");
            return 0;
        }

        // The step goes to RomSystemSetting as a string; no numeric check is made here, so any
        // non-empty value is passed on.
        String step = jsonObject.optString("volumeStep", "");
        if (TextUtils.isEmpty(step)) {
            ToastUtils.showToast("未知音量");
            TLog.loge("device_connect", "device_connect", "未知音量");
        } else {
            if (isUp) {
                RomSystemSetting.increaseStreamVolumn(context, step);
            } else {
                RomSystemSetting.decreaseSrtreamVolumn(context, step);
            }
            TLog.logd("device_connect", "device_connect", (isUp ? "UP:" : "DOWN:") + step);
            return 1;
        }
        return 0;
    }

    /**
     * Volume command.
     */
    public static int processVolumeCommand(Context context, String action, JSONObject jsonObject) {
        // A null JSON returns 1 without any volume change; a null context is caught later only on
        // the quick-volume paths.
        if (jsonObject == null)
            return 1;
        TLog.logd("device_connect", "device_connect", action);

        if (isQuickDownVolume(action)) {
            // quick down volume
            return processQuickVolume(context, jsonObject, false);
        } else if (isQuickUpVolume(action)) {
            // quick up volume
            return processQuickVolume(context, jsonObject, true);
        } else {
            // value
            try {
                // Absolute set: an empty or missing volumeValue returns 0, and any exception while
                // setting the volume is logged but still returns 1.
                String voluemValue = jsonObject.optString("volumeValue", "");
                TLog.logd("device_connect", "device_connect", "volumeValue:" + voluemValue);
                if (TextUtils.isEmpty(voluemValue)) {
                    return 0;
                }
                RomSystemSetting.setStreamVolumn(context, voluemValue, false);
                TLog.logd("device_connect", "device_connect", "setStreamVolumn:" + voluemValue);
                return 1;
            } catch (Exception e) {
                TLog.loge("device_connect", "device_connect", e.getMessage());
                e.printStackTrace();
                return 1;
            }
        }
    }


    /**
     * Only the "AliGenie.System.Control" domain is mapped: Pause gives PAUSE, Resume gives PLAY,
     * and Previous and Next give the previous and next codes also held in DMAction. Any other
     * domain or action, or an empty input, returns "".
     */
    public static String resolveMediaControl(String domain, String action) {
        if (StringUtils.isEmpty(domain) || StringUtils.isEmpty(action)) {
            return "";
        }
        if ("AliGenie.System.Control".equals(domain)) {
            if ("Pause".equals(action)) {
                return "PAUSE";
            } else if ("Resume".equals(action)) {
                return "PLAY";
            } else if (DMAction.VIDEO_PREVIOUS_CMD.equals(action)) {
                return "PLAY_PREVIOUS_ONE";
            } else if (DMAction.VIDEO_NEXT_CMD.equals(action)) {
                return "PLAY_NEXT_ONE";
            }
        }
        return "";
    }
}
