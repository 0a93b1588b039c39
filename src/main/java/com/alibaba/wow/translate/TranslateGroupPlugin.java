/*
 * Implements the translate group's service methods for recording audio, deleting recordings,
 * opening system settings and scanning QR codes. Each method replies through the supplied callback
 * with a small JSON object. Recording state lives in the TranslateAudioRecord singleton, so
 * startRecord, stopRecord and requestRecordAccess all observe the same recorder. Failures such as
 * a missing permission or a missing activity are still delivered through callback.success, marked
 * by a "success" or "granted" flag. When an exception escapes a method's outer try block, it is
 * logged and the callback is never invoked.
 */
package com.alibaba.wow.translate;

import android.app.Activity;
import android.util.Log;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol;
import com.alibaba.wow.translate.scan.QRScanTools;
import com.alibaba.wow.translate.scan.QrScanResultCallback;
import com.alibaba.wow.translate.utils.SettingUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(name = "TranslateGroupPlugin", group = "TranslateGroup")
public class TranslateGroupPlugin extends BaseOneServicePlugin {
    private static final String TAG = "TranslateGroupPlugin";

    /**
     * Reports "success" true when the file was removed or did not exist, and false when delete
     * returns false or throws. The inner try keeps a filesystem failure from skipping the reply. A
     * null params object throws before any reply is built, so the outer catch logs it and the
     * caller gets no callback.
     */
    @OneServiceMethod
    public void deleteRecordFile(JSONObject params, OneServiceCallback callback) {
        try {
            LogUtils.d(TAG, "deleteRecordFile >>> params:" + params);
            JSONObject callbackValue = new JSONObject();
            String filePath = params.optString("filePath");
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        callbackValue.put("success", true);
                        Log.d(TAG, "deleteRecordFile >>> deleted successfully: " + filePath);
                    } else {
                        callbackValue.put("success", false);
                        Log.w(TAG, "deleteRecordFile >>> delete file failed: " + filePath);
                    }
                } else {
                    // A missing file is reported as success, so repeated deletes of the same path
                    // all succeed.
                    callbackValue.put("success", true);
                    Log.w(TAG, "deleteRecordFile >>> File does not exist: " + filePath);
                }
            } catch (Exception e) {
                callbackValue.put("success", false);
                e.printStackTrace();
                Log.e(TAG, "deleteRecordFile >>> delete file error: " + e.getMessage());
            }
            // Runs after the inner try whatever its outcome, so a reply is sent whether or not the
            // delete worked.
            callback.success(callbackValue);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "deleteRecordFile >>> error:" + e.getMessage());
        }
    }

    @OneServiceMethod
    public void goToSettings(OneServiceCallback callback) {
        try {
            LogUtils.d(TAG, "goToSettings >>>");
            // Settings are opened from the application object rather than an activity. A reply
            // with no payload follows once that call returns without throwing.
            SettingUtils.openSettings(WowApp.getApplication());
            callback.success();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "goToSettings >>> error:" + e.getMessage());
        }
    }

    /**
     * Replies once with either the scan text under "result" or a failure message under "msg". Both
     * outcomes use callback.success and are told apart by the "success" flag. The reply comes from
     * QrScanResultCallback, except when there is no current activity; then a fixed message is
     * returned at once.
     */
    @OneServiceMethod
    public void openCameraScan(OneServiceCallback callback) {
        try {
            Activity activity = WowApp.getCurrentActivity();
            LogUtils.d(TAG, "openCameraScan >>> activity:" + activity);
            // no activity available, the scan cannot start
            if (activity == null) {
                JSONObject callbackParams = new JSONObject();
                callbackParams.put("success", false);
                callbackParams.put("msg", "\u6ca1\u6709Activity");
                callback.success(callbackParams);
                return;
            }
            QRScanTools.startScan(activity, new QrScanResultCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        JSONObject callbackParams = new JSONObject();
                        callbackParams.put("success", true);
                        callbackParams.put("result", result);
                        LogUtils.d(TAG, "openCameraScan >>> onResult callbackParams:" + callbackParams);
                        callback.success(callbackParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.d(TAG, "openCameraScan >>> onResult error:" + e.getMessage());
                    }
                }

                @Override
                public void onError(String msg) {
                    try {
                        JSONObject callbackParams = new JSONObject();
                        callbackParams.put("success", false);
                        callbackParams.put("msg", msg);
                        LogUtils.d(TAG, "openCameraScan >>> onError callbackParams:" + callbackParams);
                        callback.success(callbackParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.d(TAG, "openCameraScan >>> onError error:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "openCameraScan >>> error:" + e.getMessage());
        }
    }

    /**
     * Reports the recorder's current permission state under "granted". This reply never carries a
     * "success" key.
     */
    @OneServiceMethod
    public void requestRecordAccess(OneServiceCallback callback) {
        try {
            boolean hasRecordPermission = TranslateAudioRecord.getInstance().hasRecordPermission();
            LogUtils.d(TAG, "requestRecordAccess >>> hasRecordPermission:" + hasRecordPermission);
            JSONObject callbackParams = new JSONObject();
            callbackParams.put("granted", hasRecordPermission);
            callback.success(callbackParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "requestRecordAccess >>> error:" + e.getMessage());
        }
    }


    /**
     * Permission is checked first, so a missing permission replies success false, granted false
     * without starting the recorder. Once recording is started, the caller's reply comes from
     * onRecordStart (success true) or onRecordError (success false), both with granted true.
     */
    @OneServiceMethod
    public void startRecord(OneServiceCallback callback) {
        try {
            boolean hasRecordPermission = TranslateAudioRecord.getInstance().hasRecordPermission();
            LogUtils.d(TAG, "startRecord >>> hasRecordPermission:" + hasRecordPermission);
            if (hasRecordPermission) {
                TranslateAudioRecord.getInstance().startRecording(new AudioRecordCallback() {
                    @Override
                    public void onRecordStart(String filePath) {
                        try {
                            LogUtils.d(TAG, "startRecord >>> onRecordStart filePath:" + filePath);
                            JSONObject callbackParams = new JSONObject();
                            callbackParams.put("success", true);
                            callbackParams.put("granted", true);
                            callback.success(callbackParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.d(TAG, "startRecord >>> onRecordStart error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onRecordInterrupt(String filePath) {
                        try {
                            // An interruption is not sent through this callback. It is published
                            // as a WowRecordStopEvent carrying the file path, so listeners on the
                            // event center receive it instead of the original caller.
                            LogUtils.d(TAG, "startRecord >>> onRecordInterrupted filePath:" + filePath);
                            JSONObject callbackParams = new JSONObject();
                            callbackParams.put("success", true);
                            callbackParams.put("filePath", filePath);
                            ProtocolManager.getProtocolProxy(EventCenterProtocol.class)
                                    .publish("WowRecordStopEvent", callbackParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.d(TAG, "startRecord >>> onRecordError error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onRecordError(String filePath, String errorMsg) {
                        try {
                            LogUtils.d(TAG, "startRecord >>> onRecordError filePath:" + filePath + " errorMsg:" + errorMsg);
                            JSONObject callbackParams = new JSONObject();
                            callbackParams.put("success", false);
                            callbackParams.put("granted", true);
                            callback.success(callbackParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.d(TAG, "startRecord >>> onRecordError error:" + e.getMessage());
                        }
                    }
                });
            } else {
                JSONObject callbackParams = new JSONObject();
                callbackParams.put("success", false);
                callbackParams.put("granted", false);
                callback.success(callbackParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "startRecord >>> error:" + e.getMessage());
        }
    }

    @OneServiceMethod
    public void stopRecord(JSONObject params, OneServiceCallback callback) {
        LogUtils.d(TAG, "stopRecord >>> params:" + params);
        try {
            JSONObject callbackParams = new JSONObject();
            // Recording state is sampled before stopping or cancelling, so "success" tells whether
            // a recording was in progress when the call arrived.
            boolean isRecording = TranslateAudioRecord.getInstance().isRecording();
            // Any type other than "stop" or "cancel", including a missing one, falls through and
            // replies with an empty object.
            String valueType = params.optString("type");
            if ("stop".equals(valueType)) {
                // The returned path is passed back only when the file exists and is non-empty, so
                // a stop that produced no audio replies without "filePath".
                String filePath = TranslateAudioRecord.getInstance().stopRecording();
                callbackParams.put("success", isRecording);
                if (filePath != null) {
                    File file = new File(filePath);
                    // only report the file when it exists and has content
                    if (file.exists() && file.length() > 0) {
                        callbackParams.put("filePath", filePath);
                    }
                }
            } else if ("cancel".equals(valueType)) {
                TranslateAudioRecord.getInstance().cancelRecording();
                callbackParams.put("success", isRecording);
            }
            callback.success(callbackParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "stopRecord >>> error:" + e.getMessage());
        }
    }
}
