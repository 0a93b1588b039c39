/*
 * Backs the bind-success screen with three LiveData outputs: OTA info, the rename outcome, and a
 * user-facing error message. The OTA query is chained: it first asks GmaDeviceHelper for the
 * device firmware version, and only then sends the network request with the app version. Renaming
 * sends the new name to the server; on success it stores the name in the "wow_data" preferences
 * keyed by MAC, and on failure it extracts msgInfo and msgCode from the error text. Results are
 * delivered with postValue, so the network callbacks may run on any thread.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.manager.GmaDeviceHelper;
import com.alibaba.ailabs.gma.manager.GmaDeviceVersionListener;
import com.alibaba.ailabs.gma.mtop.DeviceRequestApi;
import com.alibaba.ailabs.gma.mtop.model.GmaOtaInfo;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;

public class BindGlassesSuccessViewModel extends ViewModel {
    private static final String TAG = "GMA.BindGlassesSuccessViewModel";
    /**
     * Receives true after a successful rename call and false after a failed one.
     */
    public MutableLiveData<Boolean> updateNameResult = new MutableLiveData<>();

    private static final byte IOS_MARKER_BYTE = (byte) 0xD0;

    /**
     * Receives only non-empty messages, so observers never see a blank error.
     */
    public MutableLiveData<String> errorMsgLiveData = new MutableLiveData<>();

    public void cancelScheduleAlarm() {
        GmaUtils.cancelExactAlarm();
    }

    public MutableLiveData<GmaOtaInfo> gmaOtaInfoLiveData = new MutableLiveData<>();

    public void queryGMAOTAInfo(String deviceId) {
        LogUtils.d(TAG, "queryGMAOTAInfo uuid:" + deviceId);
        // An empty deviceId returns before the device version is requested, and nothing is posted.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        GmaDeviceHelper.getInstance().getDeviceVersion(new GmaDeviceVersionListener() {
            @Override
            public void onVersion(String deviceVersion) {
                String appVersion = WowApp.getVersionName();
                LogUtils.d(TAG, "onDeviceVersion:" + deviceVersion + ", appVersion:" + appVersion);
                // A null or empty firmware version sends no request and leaves gmaOtaInfoLiveData
                // unchanged.
                if (deviceVersion != null && !deviceVersion.isEmpty()) {
                    DeviceRequestApi deviceRequestApi = Network.getService(DeviceRequestApi.class);
                    deviceRequestApi.queryGMAOTAInfo(deviceId, appVersion, deviceVersion).enqueue(new Callback<GmaOtaInfo>() {
                        @Override
                        public void onSuccess(GmaOtaInfo gmaOtaInfo) {
                            LogUtils.d(TAG, "queryGMAOTAInfo success:" + gmaOtaInfo.toString());
                            gmaOtaInfoLiveData.postValue(gmaOtaInfo);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Failures are only logged; gmaOtaInfoLiveData keeps its previous
                            // value.
                            LogUtils.d(TAG, "queryGMAOTAInfo fail errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                        }
                    });
                }
            }
        });
    }

    public void scheduleExactAlarm(long triggerAtMillis) {
        GmaUtils.scheduleExactAlarm(triggerAtMillis, false);
    }

    public void updateDeviceName(String mac, String uuid, String name) {
        LogUtils.d(TAG, "updateDeviceName uuid:" + uuid + ", name:" + name);
        // Either value empty means no request and no LiveData update.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(name)) {
            return;
        }

        DeviceRequestApi deviceRequestApi = Network.getService(DeviceRequestApi.class);
        deviceRequestApi.updateDeviceName(uuid, "", name).enqueue(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                LogUtils.d(TAG, "updateDeviceName success:" + success);
                updateLocalDeviceName(mac, name);
                // Posts true whenever the call succeeds, independent of the Boolean carried in
                // success.
                updateNameResult.postValue(true);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LogUtils.d(TAG, "updateDeviceName onFailure errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                updateNameResult.postValue(false);
                // Element 0 holds msgInfo and element 1 holds msgCode; either may be null.
                String[] contentArr = parseErrorContent(errorMsg);
                errorMsg = contentArr[0];
                LogUtils.d(TAG, "errorMsg:" + errorMsg);
                String msgCode = contentArr[1];
                LogUtils.d(TAG, "msgCode:" + msgCode);
                //检查失败
                if (MSG_CODE_SENSITIVE.equals(msgCode)) {
                    // For the sensitive-word code, the server text is replaced with a localized
                    // string taken from the current activity.
                    errorMsg = WowApp.getCurrentActivity().getString(R.string.gma_bind_success_rename_sensitive);
                }
                if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                    errorMsgLiveData.postValue(errorMsg);
                }

            }
        });
    }

    private static final String MSG_CODE_SENSITIVE = "103012"; // 敏感词错误码

    /**
     * Splits on commas, then takes the text between the first pair of single quotes in each field
     * that contains msgInfo or msgCode. For example, "a, msgInfo='bad', msgCode='7'" gives {"bad",
     * "7"}. A comma inside the quoted text cuts the value at that comma. Later matches overwrite
     * earlier ones, and null or empty input yields {null, null}.
     */
    private String[] parseErrorContent(String errorMsg) {
        String[] contentArr = new String[2];
        if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
            String[] contents = errorMsg.split(",");
            for (String content : contents) {
                if (content.contains("msgInfo")) {
                    contents = content.split("'");
                    LogUtils.d(TAG, "contents size:" + contents.length);
                    if (contents.length > 1) {
                        contentArr[0] = contents[1];
                    }
                }
                if (content.contains("msgCode")) {
                    contents = content.split("'");
                    LogUtils.d(TAG, "contents size:" + contents.length);
                    if (contents.length > 1) {
                        contentArr[1] = contents[1];
                    }
                }
            }
        }

        return contentArr;
    }

    public void updateLocalDeviceName(String mac, String chineseName) {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(chineseName)) {
            LogUtils.d(TAG, "updateLocalDeviceName mac or name is empty");
            return;
        }
        SharedPreferences sp = WowApp.getApplication().getSharedPreferences("wow_data", Context.MODE_PRIVATE);
        // Uses commit, so the write is synchronous; the MAC string itself is the key.
        sp.edit().putString(mac, chineseName).commit();
    }
}
