/*
 * Sets up a Wi-Fi Direct group for a business id and exchanges its details with the device over
 * the GMA Wi-Fi namespace. startConnection starts a WiFiDirectConnection; when a group appears, it
 * goes with a fresh random to the caller's WifiCallback and to the device as CMD_OPEN_P2P. The
 * device's peer answer, as a reply or as an incoming command, is decoded from CBOR, checked and
 * given a PSK derived from both randoms before reaching the callback. The singleton's callback,
 * ids and start time are shared by all of this, and stopConnection clears the callback and the
 * command observer.
 */
package com.alibaba.ailabs.gma.manager;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.gma.file.WebfsFileService;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.gma.wifilibrary.WiFiDirectCallback;
import com.alibaba.gma.wifilibrary.WiFiDirectConnection;
import com.alibaba.gma.wifilibrary.exceptions.WiFiP2pException;
import com.alibaba.gma.wifilibrary.utils.TraceSLS;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;
import com.alibaba.wow.commonservice.gma.WifiCallback;
import com.alibaba.wow.commonservice.gma.WifiGroup;
import com.alibaba.wow.commonservice.gma.WifiPeer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.taobao.tao.log.TLog;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;

public class GmaWifiManager {
    private static final String TAG = "GmaWifi";
    private static final String P2P_LOG_TAG = "P2pService";
    /**
     * Used both as the request sending the group and as the incoming command carrying the peer
     * answer.
     */
    private static final byte CMD_OPEN_P2P = (byte) 0x04;
    /**
     * Sent when the group goes away, with only the business and trace ids.
     */
    private static final byte CMD_CLOSE_P2P = (byte) 0x05;
    /**
     * Incoming command from the device, reported as stage 4, reason 14.
     */
    private static final byte CMD_PEER_ERROR = (byte) 0x06;

    /**
     * Null after stopConnection; then onPeerChanged drops peers entirely, while onException and
     * onGroupChanged only skip forwarding.
     */
    private WifiCallback callback = null;
    /**
     * Result of the last connection.start; stopConnection calls connection.stop only when it is
     * true.
     */
    private boolean connected = false;
    /**
     * Reused across startConnection calls with the same business id and set to null when a
     * different id arrives, so a new one is built.
     */
    private WiFiDirectConnection connection;
    /**
     * -1 means no id seen yet, so the first startConnection never discards a connection.
     */
    private int businessId = -1;
    private String traceId = "";
    /**
     * Every trace reports elapsed time as now minus this value.
     */
    private long startTime = 0L;
    private int frequency = 0;
    /**
     * Set by generateLocalRandom when a group is built and used by onPeerChanged to derive the
     * PSK; empty until the first group.
     */
    private String localRandom = "";


    private final SecureRandom secureRandom = new SecureRandom();
    /**
     * Jackson over a CBOR factory, so peer payloads are decoded from CBOR bytes, not JSON text.
     */
    private final ObjectMapper objectMapper = new ObjectMapper(new CBORFactory());
    /**
     * Created together with the connection; startConnection adds and stopConnection removes this
     * same instance.
     */
    private GMACommandDataReceiverListener receiverListener;


    @NonNull
    private String generateLocalRandom() {
        // 16 random bytes become 32 lowercase hex characters via %02x, e.g. byte 0x0a gives "0a"
        // and byte -1 gives "ff"; the value is also kept in localRandom so the PSK uses the random
        // that was sent.
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);
        StringBuilder hexString = new StringBuilder();
        for (byte b : randomBytes) {
            hexString.append(String.format("%02x", b));
        }
        localRandom = hexString.toString();
        return hexString.toString();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call, once and without
     * explicit locking.
     */
    private static class Holder {
        private static final GmaWifiManager INSTANCE = new GmaWifiManager();
    }

    private GmaWifiManager() {

    }


    public static GmaWifiManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 确认可以开始P2P连接
     */
    private void requestOpenP2p(WifiGroup group) {
        // The response carries the peer as CBOR; a decode failure becomes stage 4, reason 15, and
        // a send failure stage 4 with the device's error code.
        TraceSLS.tracePeerInfo(null, "START", businessId, traceId, System.currentTimeMillis() - startTime);
        sendRequest(CMD_OPEN_P2P, group, new ResponseDataCallback() {
            @Override
            public void onDeviceResponse(GMAMessageData.GMACommandDataType gmaCommandDataType, byte[] responseData) {
                try {
                    WifiPeer peer = objectMapper.readValue(responseData, WifiPeer.class);
                    onPeerChanged(peer);
                } catch (IOException e) {
                    onException(4, 15, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                TLog.logw(P2P_LOG_TAG, TAG, "REQUEST_OPEN_P2P onFailure, errorCode:" + errorCode + ", desc:" + desc);
                onException(4, errorCode, desc);
            }
        });
    }

    private void onCommandData(GMAMessageData data) {
        TLog.logi(P2P_LOG_TAG, TAG, "onReceiveCommandData nameSpace:" + data.nameSpace + ", commandName:" + data.commandId);
        // Only the peer-error and open commands are handled; others are just logged. The open
        // command carries the same peer payload as the reply in requestOpenP2p, so both reach
        // onPeerChanged.
        byte id = data.commandId;
        if (id == CMD_PEER_ERROR) {
            onException(4, 14, "Peer notify error");
        } else if (id == CMD_OPEN_P2P) {
            try {
                WifiPeer peer = objectMapper.readValue(data.commandData, WifiPeer.class);
                onPeerChanged(peer);
            } catch (IOException e) {
                onException(4, 15, e.getMessage());

            }
        }

    }

    /**
     * 异常回调
     *
     * @param stage  阶段
     * @param reason 原因
     */
    private void onException(int stage, int reason, String message) {
        // Every failure is traced as FAILED with its elapsed time, even when no callback is set.
        TLog.loge(P2P_LOG_TAG, TAG, "onException stage:" + stage + ", reason:" + reason + ", message:" + message);
        TraceSLS.traceStage("FAILED", businessId, stage, reason, message, traceId, System.currentTimeMillis() - startTime);
        if (callback != null) {
            callback.onException(stage, reason, message);
        }
    }

    private void onGroupChanged(@Nullable WifiGroup group) {
        TLog.logi(P2P_LOG_TAG, TAG, "onGroupChanged: " + group + ", traceId:" + traceId);
        TraceSLS.traceGroupChanged(group, "SUCCESS", businessId, traceId, System.currentTimeMillis() - startTime);
        if (callback != null) {
            callback.onGroupChanged(group);
        }
    }

    private void onPeerChanged(@Nullable WifiPeer peer) {
        TLog.logi(P2P_LOG_TAG, TAG, "onPeerChanged: " + peer);
        if (callback != null) {
            // A peer needs a non-empty randomB and IP and a positive port, or it is reported as
            // stage 4, reason 13 instead of forwarded.
            if (peer == null || TextUtils.isEmpty(peer.randomB) || TextUtils.isEmpty(peer.IP) || peer.port <= 0) {
                onException(4, 13, "Peer config error");
            } else {
                TraceSLS.tracePeerInfo(peer, "SUCCESS", businessId, traceId, System.currentTimeMillis() - startTime);
                WebfsFileService.getInstance().addCommandObserver();
                // randomB was already checked, so only an empty localRandom skips this, and the
                // peer is then forwarded without pskKey and pskIdentify.
                if (!TextUtils.isEmpty(peer.randomB) && !TextUtils.isEmpty(localRandom)) {
                    // The PSK comes from the local random sent in the group and the peer's
                    // randomB; psk_key and psk_identity from the returned map are copied onto the
                    // peer.
                    Map<String, String> genResult = GMAServiceImpl.getInstance().genWifiPSK(localRandom, peer.randomB);
                    TLog.logi(P2P_LOG_TAG, TAG, "onPeerChanged: psk_identity = " + genResult.get("psk_identity"));
                    peer.pskKey = genResult.get("psk_key");
                    peer.pskIdentify = genResult.get("psk_identity");
                }
                callback.onPeerChanged(peer);
            }
        }
    }

    /**
     * The byte parameter is the command id; a null callback, as the close request passes, means
     * the reply is not handled.
     */
    private void sendRequest(byte sendRequest, WifiGroup group, ResponseDataCallback callback) {
        GMAMessageData data = new GMAMessageData(
                GMAMessageData.GMAPDURequestType.REQUEST,
                GMAMessageData.GMAPDUNameSpace.WIFI_NAMESPACE,
                sendRequest, group);
        GMAClient.getInstance().sendCommand(data, callback);
    }

    /**
     * 开始建立p2p连接
     */
    public void startConnection(Context context, int businessId, int frequency, String traceId, WifiCallback callback) {
        // The reset decision and the new id are set together under the lock; e.g. ids 3 then 5
        // drop the old connection, while 3 then 3 reuse it.
        synchronized (this) {
            if (this.businessId != businessId && this.businessId != -1) {
                this.connection = null;
            }
            this.businessId = businessId;
        }
        this.frequency = frequency;
        this.traceId = traceId;
        this.startTime = System.currentTimeMillis();
        // The callback below reads businessId and traceId from the manager when events fire, so a
        // reused connection reports the latest ids.
        if (connection == null) {
            connection = new WiFiDirectConnection(context, new WiFiDirectCallback() {
                @Override
                public void onGroupChanged(@Nullable WifiP2pGroup wifiP2pGroup) {
                    // A group is sent to the caller before the open request to the device; a null
                    // group means it is gone, so the caller gets null and the device a close
                    // request.
                    if (wifiP2pGroup != null) {
                        WifiGroup group = new WifiGroup(GmaWifiManager.this.businessId,
                                wifiP2pGroup.getFrequency(),
                                wifiP2pGroup.getNetworkName(),
                                wifiP2pGroup.getPassphrase(),
                                generateLocalRandom(),
                                GmaWifiManager.this.traceId);
                        GmaWifiManager.this.onGroupChanged(group);
                        TLog.logi(P2P_LOG_TAG, TAG, "onConnectionChanged devices size:" + wifiP2pGroup.getClientList().size());
                        requestOpenP2p(group);
                    } else {
                        GmaWifiManager.this.onGroupChanged(null);
                        sendRequest(CMD_CLOSE_P2P, new WifiGroup(GmaWifiManager.this.businessId, GmaWifiManager.this.traceId), null);
                    }
                }

                @Override
                public void onError(int stage, int reason) {
                    onException(stage, reason, "Unknown");
                }

                @Override
                public void onDevicesChanged(@NonNull Collection<WifiP2pDevice> devices) {
                    TLog.logi(P2P_LOG_TAG, TAG, "onPeersChanged devices size:" + devices.size());
                }
            });

            // Made with the connection, so a reused connection keeps the listener that
            // stopConnection removes.
            receiverListener = this::onCommandData;
        }
        // Replaced on every call, even when the connection is reused.
        this.callback = callback;
        try {
            TraceSLS.traceRequestGroupInfo(null, "START", businessId, frequency, 0, null, traceId, System.currentTimeMillis() - startTime);
            // If start throws, connected keeps its previous value and stage 0, reason 10 is
            // reported; the command observer below is registered either way.
            connected = connection.start(businessId, frequency, traceId, startTime);
        } catch (WiFiP2pException exception) {
            TLog.logw(P2P_LOG_TAG, TAG, "connection failed, exception:" + exception.getMessage());
            onException(0, 10, exception.getMessage());
        }
        TLog.logi(P2P_LOG_TAG, TAG, "connection started, mBusinessId = " + this.businessId + ", mFrequency = " + this.frequency + ", traceId = " + traceId);
        GMAClient.getInstance().addGMACommandDataReceiverObserver(
                GMAMessageData.GMAPDUNameSpace.WIFI_NAMESPACE,
                receiverListener);

    }

    /**
     * The ids given here are recorded for later traces; only a started connection is stopped, but
     * the callback and observer are cleared in every case, so later events are traced, not
     * forwarded.
     */
    public void stopConnection(int businessId, String traceId) {
        this.traceId = traceId;
        this.businessId = businessId;
        if (connected) {
            connection.stop(businessId, traceId);
            TLog.logi(P2P_LOG_TAG, TAG, "connection stopped, businessId = " + businessId + ", traceId = " + traceId);
        }
        connected = false;
        callback = null;
        GMAClient.getInstance().removeGMACommandDataReceiverObserver(
                GMAMessageData.GMAPDUNameSpace.WIFI_NAMESPACE,
                receiverListener);

    }
}
