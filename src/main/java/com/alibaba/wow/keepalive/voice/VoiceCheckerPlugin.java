/*
 * Exposes four voice-launcher operations to the one-service runtime: checking the device mirror
 * entry for the HFP voice launcher, switching it on, switching it off, and reporting whether the
 * phone supports it. Open and close write a JSON value to one mirror key. That value holds a
 * command code, a fixed mac string and this phone's utdId. The callback is answered only from the
 * runtime's status callback, which also records the VOICE_COMMAND flag in KeepStorage.
 * checkHfpVoice reads the same key back and succeeds only when the entry belongs to this phone,
 * carries the open code, and the resolved voice app passes VoiceActivate's settings check.
 */
package com.alibaba.wow.keepalive.voice;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.status.IStatusDataCallback;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.keepalive.component.KeepLog;
import com.alibaba.wow.keepalive.component.KeepStorage;
import com.alibaba.wow.keepalive.data.KeepAlivePermission;
import com.alibaba.wow.keepalive.data.VoiceCmd;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.util.HashMap;

import org.json.JSONObject;

@OneServicePlugin(group = "VoiceCheckerGroup", name = "VoiceChecker")
public class VoiceCheckerPlugin extends BaseOneServicePlugin {

    public static final String TAG = "WowVoice";

    /**
     * Key names shared by makeDeviceValue, which writes them, and by isDeviceMatch and isOpen,
     * which read them; renaming one side breaks the other.
     */
    static final String CODE = "code";
    static final String MAC = "mac";
    static final String UTD_ID = "utdId";

    /**
     * Mirror key read by checkHfpVoice and written by both open and close, so all three work on
     * one shared entry.
     */
    private static final String KEY_VOICE = "hfpVoiceLauncher";
    /**
     * Every failure in this class reports this same code, so callers tell failures apart by
     * message, not by code.
     */
    private static final String failedCode = "0";

    /**
     * Obtained once per plugin and used for the support check, package resolution and the settings
     * check.
     */
    private final VoiceActivate voiceActivate = VoiceActivate.getInstance();

    private boolean isDeviceMatch(@NonNull JSONObject deviceValue) {
        // Compares the utdId stored in the entry with this phone's. An entry written by another
        // phone therefore fails even if its code is open.
        String wantDeviceUtdId = deviceValue.optString(UTD_ID);
        String currentUtdId = WowApp.getUtdid();
        KeepLog.logDebug(TAG, "isDeviceMatch: 比较设备utdId: " + wantDeviceUtdId + ", 当前utdId: " + currentUtdId);
        boolean match = wantDeviceUtdId.equals(currentUtdId);
        KeepLog.logDebug(TAG, "isDeviceMatch: 结果 = " + match);
        return match;
    }

    private boolean isOpen(@NonNull JSONObject deviceValue) {
        // optInt yields 0 when the key is missing or not numeric. The entry counts as open only if
        // the stored value equals the OPEN command's code.
        int code = deviceValue.optInt(CODE);
        int wantCode = VoiceCmd.OPEN.getCode();
        boolean isOpen = code == wantCode;
        KeepLog.logDebug(TAG, "isOpen: 结果 = " + isOpen + ", code:" + code + ", expectedCode:" + wantCode);
        return isOpen;
    }

    private String makeDeviceValue(VoiceCmd cmd) {
        KeepLog.logDebug(TAG, "makeDeviceValue: 使用代码创建设备值: " + cmd);
        // For OPEN, the map holds code set to OPEN's code, the fixed mac string and this phone's
        // utdId. fastjson then turns it into one JSON object string.
        HashMap<String, Object> map = new HashMap<>();
        map.put(CODE, cmd.getCode());
        map.put(MAC, "00:00:00:00:00:00");
        map.put(UTD_ID, WowApp.getUtdid());
        String result = JSON.toJSONString(map);
        KeepLog.logDebug(TAG, "makeDeviceValue: 创建设备值JSON: " + result);
        return result;
    }

    @OneServiceMethod
    public void checkHfpVoice(OneServiceCallback callback) {
        String mirror = RuntimeAPI.getDeviceMirror(KEY_VOICE);
        KeepLog.logDebug(TAG, "checkHfpVoice: 获取到设备镜像: " + mirror);

        // A null or empty mirror fails at once with the connect-first message, before any JSON
        // parsing.
        if (TextUtils.isEmpty(mirror)) {
            String error = "请连接眼镜后继续设置";
            KeepLog.logDebug(TAG, "checkHfpVoice: 设备镜像为空，返回错误: " + error);
            callback.failed(failedCode, error, error);
            return;
        }

        Application application = WowApp.getApplication();
        try {
            JSONObject mirrorJson = new JSONObject(mirror);
            boolean match = isDeviceMatch(mirrorJson);
            KeepLog.logDebug(TAG, "checkHfpVoice: 设备匹配结果 = " + match);

            // Only an entry that matches this phone and is open reaches the settings check. A
            // mismatch or a non-open code falls through to the not-set failure below.
            if (match) {
                boolean open = isOpen(mirrorJson);
                KeepLog.logDebug(TAG, "checkHfpVoice: 开关开启状态 = " + open);

                if (open) {
                    // The resolved package feeds the settings check. On failure, it also feeds the
                    // app name lookup used for the diagnostic detail.
                    String pkg = voiceActivate.resolveVoiceApp(application);
                    if (voiceActivate.checkVoiceSettings(pkg)) {
                        KeepLog.logDebug(TAG, "checkHfpVoice: HFP唤醒设置已开启");
                        callback.success();
                    } else {
                        String err = "语音助手已设置：" + voiceActivate.resolveVoiceAppName(application, pkg);
                        KeepLog.logWarn(TAG, err);
                        callback.failed(failedCode, "请设置为始终允许，提高语音服务稳定性", err);
                    }
                    // Returning here keeps the not-set failure below from also firing after
                    // success or after the settings failure.
                    return;
                }
            }

            KeepLog.logDebug(TAG, "checkHfpVoice: HFP唤醒设置未开启，utdId: " + WowApp.getUtdid());
            callback.failed(failedCode, "手机系统未设置", "手机系统未设置");

        } catch (Exception e) {
            String error = "checkHfpVoice: 检查HFP语音时发生异常: " + e.getMessage();
            KeepLog.logError(TAG, error);
        }
    }

    @OneServiceMethod
    public void closeHfpVoiceLauncher(OneServiceCallback callback) {
        KeepLog.logDebug(TAG, "closeHfpVoiceLauncher: 开始关闭HFP语音助手");

        // status 0 = success, 1 = failure
        IStatusDataCallback voiceCallback = (s, data) -> {
            // The flag is cleared only after the runtime confirms status 0, so a failed close
            // leaves the stored VOICE_COMMAND state unchanged.
            switch (s) {
                case 0:
                    KeepLog.logDebug(TAG, "closeHfpVoiceLauncher 关闭成功: " + data);
                    KeepStorage.Companion.setPermission(KeepAlivePermission.VOICE_COMMAND, false);
                    callback.success();
                    break;
                case 1:
                    KeepLog.logDebug(TAG, "closeHfpVoiceLauncher 关闭失败: " + data);
                    callback.failed(failedCode, "关闭失败", data);
                    break;
            }
        };

        // The CLOSE value still carries this phone's utdId. A later checkHfpVoice therefore
        // matches this device and then compares the stored code with OPEN's.
        String val = makeDeviceValue(VoiceCmd.CLOSE);
        // The outcome reaches the caller only through voiceCallback, never through this method's
        // return.
        RuntimeAPI.setDeviceMirror(KEY_VOICE, val, voiceCallback, true);
        KeepLog.logDebug(TAG, "closeHfpVoiceLauncher: 设备镜像关闭请求已发送: " + val);
    }

    @OneServiceMethod
    public void isSupport(OneServiceCallback callback) {
        // A local capability check only; the mirror entry is not consulted.
        boolean supported = voiceActivate.isDeviceSupport();
        KeepLog.logDebug(TAG, "isSupport: 设备支持结果 = " + supported);

        if (supported) {
            KeepLog.logDebug(TAG, "isSupport: 设备支持HFP，返回成功");
            callback.success();
        } else {
            KeepLog.logDebug(TAG, "isSupport: 设备不支持HFP，返回失败");
            callback.failed(failedCode, "不支持", "不支持");
        }
    }

    @OneServiceMethod
    public void openHfpVoiceLauncher(OneServiceCallback callback) {
        KeepLog.logDebug(TAG, "openHfpVoiceLauncher: 开始开启HFP语音助手");
        // Voice recognition is activated before the mirror write, whether or not that write later
        // succeeds.
        voiceActivate.activateVoiceRecognition();
        // status 0 = success, 1 = failure
        IStatusDataCallback voiceCb = (s, data) -> {
            // On status 0, the VOICE_COMMAND flag is stored as true before the caller is told of
            // success. A failure leaves the flag as it was.
            switch (s) {
                case 0:
                    KeepLog.logDebug(TAG, "openHfpVoiceLauncher 开启成功: " + data);
                    KeepStorage.Companion.setPermission(KeepAlivePermission.VOICE_COMMAND, true);
                    callback.success();
                    break;
                case 1:
                    KeepLog.logDebug(TAG, "openHfpVoiceLauncher 开启失败: " + data);
                    callback.failed(failedCode, "打开失败", data);
                    break;
            }
        };

        String val = makeDeviceValue(VoiceCmd.OPEN);
        RuntimeAPI.setDeviceMirror(KEY_VOICE, val, voiceCb, true);
        KeepLog.logDebug(TAG, "openHfpVoiceLauncher: 设备镜像开启请求已发送 " + val);
    }

}
