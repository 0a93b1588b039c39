/*
 * Builds JSON diagnostic events for pairing, connection, secondary channel, RTP and TFTP activity
 * and hands them to AiLabsCore on a background thread. The singleton reads device and app details
 * once into commonParams. Each send method puts its own fields, replacing null strings with "",
 * adds commonParams, serializes the map with fastjson, queues the send through the static
 * sendTrace and writes the JSON to the debug log. Each send method catches and drops any
 * exception, so a failure to report never reaches the caller.
 */
package com.alibaba.ailabs.iot.aisbase.utils.ut;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.iot.aisbase.utils.BackgroundThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.RomUtils;

import java.util.HashMap;
import java.util.Map;

public class TraceLog {
    /**
     * Log tag shared by every debug line this class writes.
     */
    public static final String TAG = "GMA." + TraceLog.class.getSimpleName();

    /**
     * Filled once by the constructor and then only read; every send method copies all of it into
     * its own event.
     */
    public Map<String, Object> commonParams;
    /**
     * The single TraceLog is built when this holder is first used, so the device and app values
     * are read on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final TraceLog INSTANCE = new TraceLog();

        public static TraceLog getInstance() {
            return INSTANCE;
        }
    }
    public static TraceLog getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The values are read from WowApp's application object at first use and are not refreshed
     * later.
     */
    public TraceLog() {
        commonParams = new HashMap<>();
        commonParams.put("deviceModel", Build.getMODEL());
        commonParams.put("deviceBrand", Build.getBRAND());
        commonParams.put("os", RomUtils.isHarmonyOs() ? "Harmony" : "Android");
        commonParams.put("osVer", Build.VERSION.getRELEASE());
        // A null version name becomes "" so the key always holds a string.
        commonParams.put("appVer", AppUtils.getVersionName(WowApp.getApplication()) != null ? AppUtils.getVersionName(WowApp.getApplication()) : "");
        commonParams.put("appCode", AppUtils.getVersionCode(WowApp.getApplication()));
    }

    /**
     * Every event goes out through here, with page "GMA" and "WowApp" as the third argument. The
     * work runs on the shared background pool, so the caller does not wait. Anything thrown inside
     * run happens later on that thread and is not caught by the caller's try block.
     */
    public static void sendTrace(String page, String eventId, String arg2, String arg3) {
        BackgroundThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AiLabsCore.getInstance().sendTrace(page, eventId, arg2, arg3, null);
            }
        });
    }

    /**
     * Sends an ATTACH event; each null string argument becomes "" so every key holds a string,
     * while code is sent as a number.
     */
    public void sendAttachTrace(String traceId, String macAddress, String uuid, int code, String msg) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.put("uuid", uuid == null ? "" : uuid);
            params.put("code", code);
            params.put("msg", msg == null ? "" : msg);
            // Common keys go in last, so any event field with the same name as a common key would
            // be replaced.
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            // Only queues the send; the log line below is written whether or not the background
            // send later succeeds.
            sendTrace("GMA", "ATTACH", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMAAttachTrace: " + reportContent);
        } catch (Exception ignored) {}
    }


    /**
     * Sends an AUTH event with the same fields as attach but without uuid.
     */
    public void sendAuthTrace(String traceId, String macAddress, int code, String msg) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.put("code", code);
            params.put("msg", msg == null ? "" : msg);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA","AUTH", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMAAuthTrace: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends a CONNECTED event with a result code and message.
     */
    public void sendConnectedTrace(String traceId, String macAddress, int code, String msg) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.put("code", code);
            params.put("msg", msg == null ? "" : msg);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "CONNECTED", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMAConnectedTrace: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends a CONNECTING event carrying only the ids and the common fields.
     */
    public void sendConnectingTrace(String traceId, String macAddress) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "CONNECTING", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMAConnectingTrace: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends a DISCONNECT event; attachTime goes in as a number, as the caller provides it.
     */
    public void sendDisconnectTrace(String traceId, String macAddress, String uuid, long attachTime) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.put("uuid", uuid == null ? "" : uuid);
            params.put("attachTime", attachTime);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "DISCONNECT", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMADisconnectTrace: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends an Exception event that has no trace id or address, only the type, message and common
     * fields.
     */
    public void sendExceptionTrace(String exceptionType, String message) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("exceptionType", exceptionType == null ? "" : exceptionType);
            params.put("message", message == null ? "" : message);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "Exception", "WowApp", reportContent);
            LogUtils.d(TAG, "Exception: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends a GMA_INIT event carrying pid and the common fields.
     */
    public void sendInitTrace(String pid) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("pid", pid == null ? "" : pid);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "GMA_INIT", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMAStartConnectTrace: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Called by PairResultAnalysis when an attempt ends. Every string field falls back to "", and
     * code, cost, rssi and bonded count go in as numbers. A null bean throws inside the try, so
     * nothing is sent.
     */
    public void sendPairResultTrace(PairResultBean pairResultBean) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", pairResultBean.getTraceId() != null ? pairResultBean.getTraceId() : "");
            params.put("macAddress", pairResultBean.getMacAddress() != null ? pairResultBean.getMacAddress() : "");
            params.put("code", pairResultBean.getCode());
            params.put("msg", pairResultBean.getMessage() != null ? pairResultBean.getMessage() : "");
            params.put("result", pairResultBean.getResult() != null ? pairResultBean.getResult() : "");
            params.put("state", pairResultBean.getState() != null ? pairResultBean.getState() : "");
            params.put("costTimeMs", pairResultBean.getCostTimeMs());
            params.put("startFrom", pairResultBean.getStartFrom() != null ? pairResultBean.getStartFrom() : "");
            params.put("rssi", pairResultBean.getRssi());
            params.put("bondedDeviceCount", pairResultBean.getBondedDeviceCount());
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "PAIR_RESULT", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMAPairResult: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends an RTP_EVENT event; all four arguments are strings and are sent as strings.
     */
    public void sendRtpEventTrace(String channelId, String traceId, String reason, String lastState) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("channelId", channelId == null ? "" : channelId);
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("reason", reason == null ? "" : reason);
            params.put("lastState", lastState == null ? "" : lastState);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "RTP_EVENT", "WowApp", reportContent);
            LogUtils.d(TAG, "RTP: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends an RTP_TRANSFER event. The lost-packet counts arrive as strings and are sent as
     * strings.
     */
    public void sendRtpTransferTrace(String channelId, String traceId, String type, String state, String lostBlock, String lostCount, String lostTotal) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("channelId", channelId == null ? "" : channelId);
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("type", type == null ? "" : type);
            params.put("state", state == null ? "" : state);
            // The three lost-packet keys appear only when state is exactly "lostPacket"; for any
            // other state they are left out of the JSON.
            if ("lostPacket".equals(state)) {
                params.put("lostBlock", lostBlock == null ? "" : lostBlock);
                params.put("lostCount", lostCount == null ? "" : lostCount);
                params.put("lostTotal", lostTotal == null ? "" : lostTotal);
            }
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "RTP_TRANSFER", "WowApp", reportContent);
            LogUtils.d(TAG, "RTP: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends a RUNTIME_DISCONNECT event with only a code, message and the common fields.
     */
    public void sendRuntimeDisconnectTrace(int code, String msg) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("code", code);
            params.put("msg", msg == null ? "" : msg);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "RUNTIME_DISCONNECT", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMARuntimeDisconnectTrace: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Uses the same SecondaryChannel event as sendSecondaryChannelTrace, with channelState fixed
     * to "init" and source and value in place of the reason fields.
     */
    public void sendSecondaryChannelInitTrace(String traceId, String channelName, String macAddress, String source, String value) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("channelName", channelName == null ? "" : channelName);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.put("channelState", "init");
            params.put("source", source == null ? "" : source);
            params.put("value", value == null ? "" : value);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "SecondaryChannel", "WowApp", reportContent);
            LogUtils.d(TAG, "SecondaryChannel: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * The reason code is sent under the key "reason_code", unlike the camel-case keys used
     * elsewhere in this class.
     */
    public void sendSecondaryChannelTrace(String traceId, String channelName, String macAddress, String channelState, String reasonCode, String reason) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("channelName", channelName == null ? "" : channelName);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.put("channelState", channelState == null ? "" : channelState);
            params.put("reason_code", reasonCode == null ? "" : reasonCode);
            params.put("reason", reason == null ? "" : reason);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "SecondaryChannel", "WowApp", reportContent);
            LogUtils.d(TAG, "SecondaryChannel: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Sends a START_CONNECT event carrying where the connection started from and the ids.
     */
    public void sendStartConnectTrace(String startFrom, String traceId, String macAddress) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("startFrom", startFrom == null ? "" : startFrom);
            params.put("traceId", traceId == null ? "" : traceId);
            params.put("macAddress", macAddress == null ? "" : macAddress);
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "START_CONNECT", "WowApp", reportContent);
            LogUtils.d(TAG, "sendGMAStartConnectTrace: " + reportContent);
        } catch (Exception ignored) {}
    }

    /**
     * Called by TftpLogAnalysis on success or failure. Times and sizes go in as numbers, the
     * channel byte as a number, and the lost-block list as a JSON array, or "" when it was never
     * set.
     */
    public void sendTftpTransferTrace(@NonNull TftpLogBean tftpLogBean) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("result", tftpLogBean.getResult() != null ? tftpLogBean.getResult() : "");
            params.put("code", tftpLogBean.getCode());
            params.put("msg", tftpLogBean.getMessage() != null ? tftpLogBean.getMessage() : "");
            params.put("fileSize", tftpLogBean.getFileSize());
            params.put("transferCostTimeMs", tftpLogBean.getTransferCostTime());
            params.put("fullCostTimeMs", tftpLogBean.getFullCostTime());
            params.put("traceId", tftpLogBean.getTraceId() != null ? tftpLogBean.getTraceId() : "");
            params.put("dataFlow", tftpLogBean.getDataFlow());
            params.put("lostBlock", tftpLogBean.getLostBlock() != null ? tftpLogBean.getLostBlock() : "");
            params.put("channelId", tftpLogBean.getChannelId());
            params.put("speed", tftpLogBean.getSpeed());
            params.putAll(commonParams);
            String reportContent = JSON.toJSONString(params);
            sendTrace("GMA", "TFTP_TRANSFER", "WowApp", reportContent);
            LogUtils.d(TAG, "sendTFTPTransferResultTrace: " + reportContent);
        } catch (Exception ignored) {}
    }
}
