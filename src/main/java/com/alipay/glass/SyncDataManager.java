/*
 * Builds a sync-data request from glass device metadata, identity tokens and scan location, sends
 * it as a COMMAND_SYNC_DATA message through NetWorkAgentManager, and reads the reply to set the
 * static isEnableQuickMode flag. All of the work runs inside a Runnable handed to
 * ThreadUtils.execute, so requestSyncData returns nothing to its caller, and other code reads the
 * outcome from isEnableQuickMode afterwards. The flag keeps its previous value whenever the
 * request is skipped or the reply is unusable.
 */
package com.alipay.glass;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPaySyncDataReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPaySyncDataRes;
import com.alipay.api.JNIInterface;
import com.alipay.api.NetWorkReqMessage;
import com.alipay.api.NetWorkResMessage;
import com.alipay.glass.apse.ApdidSecureManager;
import com.alipay.glass.apse.IGlassAPDID;
import com.alipay.glass.apse.PaySDKWrapper;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.util.NetWorkAgentManager;
import com.sytara.algoprocessor.core.utils.SystemProperties;
import com.alipay.zoloz.common.app.AppInfo;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class SyncDataManager {

    public static final String TAG = "SyncDataManager";
    /**
     * Starts false and changes only when a sync reply with non-null extInfo is parsed; skipped
     * requests and empty replies leave the last value in place.
     */
    public static boolean isEnableQuickMode = false;

    public static void requestSyncData(final Context context, final GlassMetaInfo metaInfo) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String supportLightFlag = SystemProperties.get("ro.boot.glassesWithPanel");
                // False only when metaInfo.isRokid() is true and the boot property is not exactly
                // "1". Such a device with the property unset or "0" gives false, while any device
                // where isRokid() is false gives true.
                boolean supportQuickMode = !(metaInfo.isRokid() && !TextUtils.equals(supportLightFlag, "1"));
                GlassPaySyncDataReq glassPaySyncDataReq = new GlassPaySyncDataReq();
                Map<String, String> extInfo = new HashMap<>();
                glassPaySyncDataReq.extInfo = extInfo;
                glassPaySyncDataReq.tid = JNIInterface.getJAlipayItemTid();
                glassPaySyncDataReq.uid = JNIInterface.getAlipayItemUid();
                // Without both identifiers nothing is sent and isEnableQuickMode is not touched.
                if (TextUtils.isEmpty(glassPaySyncDataReq.tid) || TextUtils.isEmpty(glassPaySyncDataReq.uid)) {
                    Log.i(TAG, "requestSyncData but tid null!");
                    return;
                }

                String[] extInfoModes = metaInfo.getCapabilities();
                // Capabilities are reported only when quick mode is supported, joined with commas,
                // so {"a","b"} becomes "a,b"; a null or empty array adds no key.
                if (extInfoModes != null && extInfoModes.length > 0 && supportQuickMode) {
                    extInfo.put("capabilities", String.join(",", extInfoModes));
                }
                extInfo.put("isvName", metaInfo.getIsvName());
                extInfo.put("sn", metaInfo.getDeviceSn());
                IGlassAPDID.TokenResultWrap tokenResultWrap = ApdidSecureManager.getInstance().getTokenResultWrap(context);
                extInfo.put("apdidToken", tokenResultWrap.apdidToken);
                extInfo.put("utdId", tokenResultWrap.utdid);
                extInfo.put("umidToken", tokenResultWrap.umidToken);
                String mAppVersion = AppInfo.getInstance().getVersionName();
                extInfo.put("glassAppVersion", mAppVersion);
                extInfo.put("bizSession", metaInfo.getBisToken());

                // Scan parameters are renamed on the way in (locationLat to latitude, locationLnt
                // to longitude) and copied only when their key is present. Each value is cast to
                // String, so a value of another type would fail the cast.
                if (PaySDKWrapper.getScanParams().containsKey("locationLat")) {
                    extInfo.put("latitude", (String) PaySDKWrapper.getScanParams().get("locationLat"));
                }
                if (PaySDKWrapper.getScanParams().containsKey("locationLnt")) {
                    extInfo.put("longitude", (String) PaySDKWrapper.getScanParams().get("locationLnt"));
                }
                if (PaySDKWrapper.getScanParams().containsKey("coordType")) {
                    extInfo.put("coordType", (String) PaySDKWrapper.getScanParams().get("coordType"));
                }

                // The request is serialized first and stored as a string, so the payload is JSON
                // text nested inside the outer object, as in
                // {"command":"COMMAND_SYNC_DATA","payload":"{...}"}.
                String requestParam = JSON.toJSONString(glassPaySyncDataReq);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("command", "COMMAND_SYNC_DATA");
                jsonObject.put("payload", requestParam);

                NetWorkReqMessage netWorkReqMessage = new NetWorkReqMessage();
                netWorkReqMessage.params = jsonObject.toJSONString();

                // the payload carries device and session tokens, so it is not logged
                Log.i(TAG, "command_sync_data request sent");
                NetWorkResMessage netWorkResMessage = NetWorkAgentManager.getInstance().getNetWorkInterface().sendMessage(netWorkReqMessage);
                if (netWorkResMessage == null || netWorkResMessage.params == null) {
                    Log.w(TAG, "command_sync_data but null netWorkResMessage");
                } else {
                    Log.i(TAG, "command_sync_data Response=" + netWorkResMessage.params);
                    GlassPaySyncDataRes res = JSON.parseObject(netWorkResMessage.params, GlassPaySyncDataRes.class);
                    if (res != null && res.extInfo != null) {
                        // Either the server's extInfo value or the debug property
                        // alipay.debug.isEnableQuickMode (default "OFF") must be exactly "ON" to
                        // turn the flag on. The comparison is case-sensitive, so "on" leaves it
                        // false.
                        isEnableQuickMode = (TextUtils.equals("ON", res.extInfo.get("isEnableQuickMode")) || TextUtils.equals("ON", SystemProperties.get("alipay.debug.isEnableQuickMode", "OFF")));
                        // Applied after the server and debug checks so that a device without quick
                        // mode support always ends with the flag false, even when the debug
                        // property says "ON".
                        if (!supportQuickMode) {
                            Log.w(TAG, "rokid no screen glasses supportQuickMode=" + supportQuickMode);
                            isEnableQuickMode= false;
                        }
                        Log.i(TAG, "command_sync_data Response=  isEnableQuickMode   " + isEnableQuickMode + " deviceInfo=" + "IsvName()  " + metaInfo.getIsvName() + " Build.DEVICE: " + Build.DEVICE);
                    }
                }
            }
        });
    }
}
