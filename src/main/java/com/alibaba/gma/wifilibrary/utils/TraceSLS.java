/*
 * Builds flat key/value maps that describe file-sync (webfs) operations and Wi-Fi Direct group
 * events, and uploads each map as one trace. Each public method fills its map with MapUtils.of,
 * using fixed fallbacks when the result, config or group is null, and passes it to sendTrace.
 * sendTrace adds device and app fields, serializes the merged map through JsonFilters and queues
 * it on Logs.logSLS. The three transfer methods share sendTransTrace, which adds fields according
 * to the event id, and secrets pass through maskSecret before they enter a map.
 */
package com.alibaba.gma.wifilibrary.utils;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Build;

import com.alibaba.gma.wifilibrary.logManager.Constants;
import com.alibaba.gma.wifilibrary.logManager.Logs;
import com.alibaba.gma.wifilibrary.webfs.ConnectResult;
import com.alibaba.gma.wifilibrary.webfs.InitResult;
import com.alibaba.gma.wifilibrary.webfs.TransResult;
import com.alibaba.wow.commonservice.gma.WifiGroup;
import com.alibaba.wow.commonservice.gma.WifiPeer;

import java.util.HashMap;
import java.util.Map;

public class TraceSLS {

	/**
	 * Device fields go in first and the caller's map second, so a caller key such as "os" replaces
	 * the device value. keyValues must not be null, because putAll dereferences it. The upload
	 * runs later on the logging thread.
	 */
	public static void sendTrace(String moduleName, String eventId, Map<String, Object> keyValues) {
        Map<String, Object> base = MapUtils.of(
            "deviceModel", Utils.getModel(),
            "deviceBrand", Utils.getBrand(),
            "os", Utils.getRomName(),
            "osVer", Utils.getOsVersion(),
            "appVer", Utils.getAppVersion()
        );

        Map<String, Object> values = new HashMap<>();
        values.putAll(base);
        values.putAll(keyValues);
        // Because serialization goes through JsonFilters, ByteBuffer and address values in the map
        // come out as byte arrays and address strings.
        Logs.logSLS(moduleName, eventId, MapUtils.toJsonString(values).toString());
    }

    //webfs trace
    public static void traceInit(String address,
                                 int port,
                                 String path,
                                 String identity,
                                 String key,
                                 String traceId,
                                 String[] clientInfo,
                                 InitResult result) {
        // A null result is logged as FAILED, with errorCode and reason_code set to -1 and null
        // messages; any non-zero errorCode also counts as FAILED. clientInfo is read by position,
        // version at index 0 and features at index 1, and a null or short array yields empty
        // strings, so a one-element array gives an empty clientFeatures.
        Map<String, Object> map = MapUtils.of(
                "result", result != null && result.errorCode == 0 ? "SUCCESS" : "FAILED",
                "errorCode", result != null ? result.errorCode : -1,
                "errorMsg", result != null ? result.errorMsg : null,
                "reason_code", result != null ? result.reasonCode : -1,
                "reason", result != null ? result.reason : null,
                "destAddr", address,
                "destPort", port,
                "scheme", path,
                "identity", identity,
                "key", maskSecret(key),
                "traceId", traceId,
                "clientVersion", clientInfo != null && clientInfo.length > 0 ? clientInfo[0] : "",
                "clientFeatures", clientInfo != null && clientInfo.length > 1 ? clientInfo[1] : ""
        );
        sendTrace(Constants.FILE_SYNC_MODULE, Constants.WEBFS_INIT_EVENT, map);
    }

    public static void traceConnect(String address,
                                    int port,
                                    String path,
                                    String traceId,
                                    String requestId,
                                    ConnectResult result) {
        
        // Result handling matches traceInit, plus response and timeCost, which fall back to 0 and
        // 0.0 when result is null.
        Map<String, Object> map = MapUtils.of(
                "result", result != null && result.errorCode == 0 ? "SUCCESS" : "FAILED",
                "errorCode", result != null ? result.errorCode : -1,
                "errorMsg", result != null ? result.errorMsg : null,
                "reason_code", result != null ? result.reasonCode : -1,
                "reason", result != null ? result.reason : null,
                "response", result != null ? result.response : 0,
                "timeCost", result != null ? result.timeCost : 0.0F,
                "destAddr", address,
                "destPort", port,
                "scheme", path,
                "traceId", traceId,
                "requestId", requestId
        );

        sendTrace(Constants.FILE_SYNC_MODULE, Constants.WEBFS_CONNECT_EVENT, map);

    }

    public static void traceDisconnect(String address,
                                       int port,
                                       String path,
                                       String traceId,
                                       String requestId,
                                       ConnectResult result) {

        // Builds exactly the same map as traceConnect and differs only in the event id it sends.
        Map<String, Object> map = MapUtils.of(
                "result", result != null && result.errorCode == 0 ? "SUCCESS" : "FAILED",
                "errorCode", result != null ? result.errorCode : -1,
                "errorMsg", result != null ? result.errorMsg : null,
                "reason_code", result != null ? result.reasonCode : -1,
                "reason", result != null ? result.reason : null,
                "response", result != null ? result.response : 0,
                "timeCost", result != null ? result.timeCost : 0.0F,
                "destAddr", address,
                "destPort", port,
                "scheme", path,
                "traceId", traceId,
                "requestId", requestId
        );

        sendTrace(Constants.FILE_SYNC_MODULE, Constants.WEBFS_DISCONNECT_EVENT, map);

    }

    public static void traceTransfer(String address,
                                     int port,
                                     String scheme,
                                     String path,
                                     long files,
                                     long filesSize,
                                     String traceId,
                                     String requestId,
                                     TransResult result) {

        // Properties is the only transfer trace that carries a file count and a total size.
        sendTransTrace(Constants.WEBFS_PROPERTIES_EVENT, address, port, scheme, path, files, filesSize, traceId, requestId, result);

    }

    public static void traceDownload(String address,
                                     int port,
                                     String scheme,
                                     String path,
                                     String traceId,
                                     String requestId,
                                     TransResult result) {
        // The zero files and filesSize arguments are ignored, because only the properties event
        // adds those fields.
        sendTransTrace(Constants.WEBFS_DOWNLOAD_EVENT, address, port, scheme, path, 0L, 0L, traceId, requestId, result);
    }

    public static void traceDelete(String address,
                                   int port,
                                   String scheme,
                                   String path,
                                   String traceId,
                                   String requestId,
                                   TransResult result) {
        // A delete trace gets neither the size fields nor the file counts, since sendTransTrace
        // adds those only for download and properties.
        sendTransTrace(Constants.WEBFS_DELETE_EVENT, address, port, scheme, path, 0L, 0L, traceId, requestId, result);
    }

    private static void sendTransTrace(String type,
                          String address,
                          int port,
                          String scheme,
                          String path,
                          long files,
                          long filesSize,
                          String traceId,
                          String requestId,
                          TransResult result) {

        // Fields are merged in stages, and no key appears in two stages, so the merge order never
        // decides a value.
        Map<String, Object> transMap = new HashMap<>();
        if (result != null) {
            transMap.putAll(MapUtils.of(
                "result", result.errorCode == 0 ? "SUCCESS" : "FAILED",
                "response", result.response,
                "errorCode", result.errorCode,
                "reason_code", result.reasonCode,
                "reason", result.reason,
                "timeCost", result.timeCost)
            );

            // The event id is compared with ==, which matches because every caller passes the
            // Constants field itself. A string with the same text that is built at run time would
            // skip these fields.
            if (Constants.WEBFS_DOWNLOAD_EVENT == type || Constants.WEBFS_PROPERTIES_EVENT == type) {
                // Speed is divided by 1024*1024, so a raw 2097152 is logged as 2.0.
                transMap.putAll(MapUtils.of(
                    "size", result.size,
                    "downloadSize", result.downloadSize,
                    "speed", result.speed / (1024F * 1024F))
                );
            }

        } else {
            // Without a result, only these four keys are set. reason, reason_code and the size
            // fields are left out of the trace instead of being null, and timeCost is the integer
            // 0 here.
            transMap.putAll(MapUtils.of(
                "response", 0,
                "result", "FAILED",
                "errorCode", -1,
                "timeCost", 0)
            );
        }

        if (Constants.WEBFS_PROPERTIES_EVENT == type) {
            transMap.putAll(MapUtils.of(
                "files", files,
                "filesSize", filesSize)
            );
        }

        transMap.putAll(MapUtils.of(
            "destAddr", address,
            "destPort", port,
            "scheme", scheme,
            "path", path,
            "traceId", traceId,
            "requestId", requestId)
        );

        sendTrace(Constants.FILE_SYNC_MODULE, type, transMap);
    }

	/**
	 * timeCost is divided by 1000 as a double, so 2500 is logged as 2.5. The config getters run
	 * only when config is non-null and SDK_INT is 30 or more; otherwise each field gets -1 or an
	 * empty string. A passphrase that is read is masked.
	 */
	public static void traceCreateGroup(WifiP2pConfig config, String result, int reqNumber, String traceId, long timeCost) {
		Map<String, Object> keyValues = MapUtils.of(
			"result", result,
			"businessId", reqNumber,
			"traceId", traceId,
			"timeCost", (float) timeCost / 1000.0,
			"groupOwnerBand", config != null && Build.VERSION.SDK_INT >= 30 ? config.getGroupOwnerBand() : -1,
			"networkId", config != null && Build.VERSION.SDK_INT >= 30 ? config.getNetworkId() : -1,
			"networkName", config != null && Build.VERSION.SDK_INT >= 30 ? config.getNetworkName() : "",
			"networkPassphrase", config != null && Build.VERSION.SDK_INT >= 30 ? maskSecret(config.getPassphrase()) : ""
		);
		sendWifiDirectTrace("createGroup", keyValues);
	}

	/**
	 * Config handling is the same as in traceCreateGroup, with the caller's stage and reason codes
	 * added.
	 */
	public static void traceRemoveGroup(WifiP2pConfig config, String result, int reqNumber, int stage, int reason, String traceId, long timeCost) {
		Map<String, Object> keyValues = MapUtils.of(
			"result", result,
			"businessId", reqNumber,
			"traceId", traceId,
			"stageCode", stage,
			"reason_code", reason,
			"timeCost", (float) timeCost / 1000.0,
			"groupOwnerBand", config != null && Build.VERSION.SDK_INT >= 30 ? config.getGroupOwnerBand() : -1,
			"networkId", config != null && Build.VERSION.SDK_INT >= 30 ? config.getNetworkId() : -1,
			"networkName", config != null && Build.VERSION.SDK_INT >= 30 ? config.getNetworkName() : "",
			"networkPassphrase", config != null && Build.VERSION.SDK_INT >= 30 ? maskSecret(config.getPassphrase()) : ""
		);
		sendWifiDirectTrace("removeGroup", keyValues);
	}

	/**
	 * Picks the event from the stage: 4 reports as getPeerInfo, and every other value, 3 included,
	 * reports as onGroupChanged, so stage 2 is logged as onGroupChanged.
	 */
	public static void traceStage(String result, int reqNumber, int errorStage, int errorCode, String errorMsg, String traceId, long timeCost) {
		String event = "onGroupChanged";
		if (errorStage == 4) {
			event = "getPeerInfo";
		} else if (errorStage == 3) {
			event = "onGroupChanged";
		}

		Map<String, Object> keyValues = MapUtils.of(
			"result",result,
			"businessId",reqNumber,
			"traceId", traceId,
			"stage", errorStage,
			"reason_code", errorCode,
			"reason", errorMsg,
			"timeCost", (float) timeCost / 1000.0
		);
		sendWifiDirectTrace(event, keyValues);
	}

	/**
	 * The peer object goes into the map as is, and the JSON step in sendTrace serializes it as a
	 * nested object.
	 */
	public static void tracePeerInfo(WifiPeer wifiPeer, String result, int reqNumber, String traceId, long timeCost) {
		Map<String, Object> keyValues = MapUtils.of(
			"result", result,
			"businessId", reqNumber,
			"traceId", traceId,
			"timeCost", (float) timeCost / 1000.0,
			"wifiPeer", wifiPeer
		);
		sendWifiDirectTrace("getPeerInfo", keyValues);
	}

	public static void traceGroupChanged(WifiGroup wifiGroup, String result, int reqNumber, String traceId, long timeCost) {
		Map<String, Object> keyValues = MapUtils.of(
			"result", result,
			"businessId", reqNumber,
			"traceId", traceId,
			"timeCost", (float) timeCost / 1000.0,
			"wifiGroup", wifiGroup
		);
		sendWifiDirectTrace("onGroupChanged", keyValues);
	}

	/**
	 * Reads the group itself rather than a config. Only networkId is gated on SDK_INT 30, while
	 * the other getters run whenever p2pGroup is non-null. isGroupOwner falls back to false, and
	 * networkFrequency is an int, or an empty string when the group is null.
	 */
	public static void traceRequestGroupInfo(WifiP2pGroup p2pGroup, String result, int reqNumber, int frequency, int reason, String errorMsg, String traceId, long timeCost) {
		Map<String, Object> keyValues = MapUtils.of(
			"result", result,
			"businessId", reqNumber,
			"traceId", traceId,
			"reason_code", reason,
			"reason", errorMsg,
			"wifiFrequency", frequency,
			"timeCost", (float) timeCost / 1000.0,
			"isGroupOwner", p2pGroup != null && p2pGroup.isGroupOwner(),
			"networkId", p2pGroup != null && Build.VERSION.SDK_INT >= 30 ? p2pGroup.getNetworkId() : -1,
			"networkName", p2pGroup != null ? p2pGroup.getNetworkName() : "",
			"networkPassphrase", p2pGroup != null ? maskSecret(p2pGroup.getPassphrase()) : "",
			"networkFrequency", p2pGroup != null ? p2pGroup.getFrequency() : "",
			"networkInterface", p2pGroup != null ? p2pGroup.getInterface() : ""
		);
		sendWifiDirectTrace("requestGroupInfo", keyValues);
	}

	/**
	 * Every Wi-Fi Direct event is filed under the Wi-Fi Direct module, while the webfs methods use
	 * the file-sync module.
	 */
	private static void sendWifiDirectTrace(String eventId, Map<String, Object> keyValues) {
		sendTrace(Constants.WIFI_DIRECT_MODULE, eventId, keyValues);
	}

	// Keeps secrets out of uploaded traces while still showing whether one was set
	private static String maskSecret(String secret) {
		// Any non-empty secret becomes three asterisks, whatever its length.
		return secret == null || secret.isEmpty() ? secret : "***";
	}
}
