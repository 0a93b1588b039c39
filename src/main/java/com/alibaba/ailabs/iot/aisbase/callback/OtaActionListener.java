/*
 * Wraps a caller's OTA listener and forwards progress and state changes to it unchanged. The final
 * success or failure is forwarded too, then logged as an "ota" analytics event and reported to the
 * server as a FINISH record. Each report is a JSON body with the current and target versions, a
 * tag, a code and a message, sent through RequestManage.requestSecret, and its outcome is only
 * logged. The wrapped listener may be null, and every forward checks it first.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

import com.alibaba.ailabs.iot.aisbase.RequestManage;
import com.alibaba.ailabs.iot.aisbase.UTLogUtils;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

import datasource.NetworkCallback;

public class OtaActionListener implements IOTAPlugin.IOTAActionListener {

    /**
     * Values written into the reported body's code and tag fields.
     */
    public final String STATUS_OK = "OK";
    public final String STATUS_ERR = "ERR";
    public final String TAG_START = "START";
    public final String TAG_FINISH = "FINISH";

    public IOTAPlugin.IOTAActionListener listener;
    public BluetoothDeviceWrapper device;

    public String productKey;
    public String deviceId;
    public String currentVersion;
    public String targetVersion;

    public OtaActionListener(IOTAPlugin.IOTAActionListener listener,
                             BluetoothDeviceWrapper device,
                             String productKey,
                             String deviceId,
                             String currentVersion,
                             String targetVersion) {
        this.listener = listener;
        this.device = device;
        this.productKey = productKey;
        this.deviceId = deviceId;
        this.currentVersion = currentVersion;
        this.targetVersion = targetVersion;
    }

    @Override
    public void onProgress(int current, int total) {
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onStateChanged(IOTAPlugin.OTAState otaState) {
        if (listener != null) {
            listener.onStateChanged(otaState);
        }
    }

    /**
     * Builds the body from the stored versions plus the given tag, status and message, and sends
     * it under productKey and deviceId. The result only reaches a callback that logs it, so the
     * caller gets no sign of whether the report arrived.
     */
    public final void reportOtaProgress(String tag, String status, String message) {
        JSONObject body = new JSONObject();
        body.put("currentVersion", currentVersion);
        body.put("targetVersion", targetVersion);
        body.put("tag", tag);
        body.put("code", status);
        body.put("message", message);
        RequestManage.getInstance().requestSecret(productKey, deviceId, body.toJSONString(), new NetworkCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("GMA", "Report ota progress successful");
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("GMA", "Failed to report ota progress");
            }
        });
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        if (listener != null) {
            listener.onFailed(errCode, errMsg);
        }
        if (device != null) {
            UTLogUtils.reportEvent("ota", UTLogUtils.buildDeviceInfo(device), UTLogUtils.buildResult("error", 0, errCode, errMsg));
        }
        // The message joins the text and the code with an underscore, so "timeout" with code 3
        // becomes "timeout_3".
        reportOtaProgress(TAG_FINISH, STATUS_ERR, errMsg + "_" + errCode);
    }

    @Override
    public void onSuccess(String version) {
        if (listener != null) {
            listener.onSuccess(version);
        }
        UTLogUtils.reportEvent("ota", UTLogUtils.buildDeviceInfo(device), UTLogUtils.buildResult("success", 0, 0, ""));
        // Set before reporting, so the FINISH body's currentVersion is the version just given to
        // onSuccess rather than the one passed to the constructor.
        currentVersion = version;
        reportOtaProgress(TAG_FINISH, STATUS_OK, "");
    }
}
