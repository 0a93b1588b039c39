/*
 * Declares the cross-process service contract for working with a connected device: scanning,
 * connecting and deleting devices, sending commands and raw PDUs, trivial data and file transfer,
 * live talk, webfs file download and Wi-Fi link setup. Most calls declare the aranger
 * IPCException, so callers must handle a failed cross-process call. Results mostly come back
 * asynchronously through callback interfaces. Observers registered per namespace or per channel
 * receive incoming data until the matching remove call is made.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.aranger.exception.IPCException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@Keep
public interface GMAService {

    @Keep
    void openBluetoothSetting() throws IPCException;

    @Keep
    void checkForceUpdate(ForceUpdateCallback callback, boolean forced) throws IPCException;

    @Keep
    void startScan() throws IPCException;

    @Keep
    GMADeviceInfo getCurrentDeviceInfo();

    @Keep
    Map getCurConnectedDeviceInfoStatus() throws IPCException;

    @Keep
    void connectGMADevice(String mac) throws IPCException;

    boolean deleteDevice() throws IPCException;

    @Keep
    boolean deleteDeviceWithMac(String mac) throws IPCException;

    @Keep
    void deleteDeviceWithMac(String mac, DeleteDeviceCallback callback) throws IPCException;

    /**
     * Progress and failures arrive through WifiCallback as group changes, peer changes, or an
     * exception tagged with a stage code and a reason code.
     */
    @Keep
    void wifiConnect(int businessID, int frequency, String traceID, WifiCallback callback) throws IPCException;

    @Keep
    void wifiDisconnect(int businessID, String traceID) throws IPCException;

    /**
     * Builds PSK material as a string map from the network SSID and the randomA value, the same
     * name WifiGroup uses for one of its fields.
     */
    @Keep
    Map<String, String> genWifiPSK(String SSID, String randomA) throws IPCException;

    @Keep
    String getAr1State();

    /**
     * Command observers are keyed by message namespace, while the raw-data observers below are
     * keyed by PDU channel.
     */
    @Keep
    void addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace nameSpace, GMACommandDataReceiverListener listener) throws IPCException;

    @Keep
    void removeGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace nameSpace, GMACommandDataReceiverListener listener) throws IPCException;

    @Keep
    void addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId channelId, GMAPDURawDataReceiverListener listener) throws IPCException;

    @Keep
    void removeGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId channelId, GMAPDURawDataReceiverListener listener) throws IPCException;

    @Keep
    void addTrivialObserver(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String trivialNameSpace, @NonNull TrivialCallback callback) throws IPCException;

    /**
     * Removal takes only the channel, not the namespace or the callback given to
     * addTrivialObserver.
     */
    @Keep
    void removeTrivialObserver(@NonNull GMARawData.GMAPDUChannelId channelId) throws IPCException;

    @Keep
    void addGMAStateListener(GMAStateListener listener);

    @Keep
    void removeGMAStateListener(GMAStateListener listener);

    @Keep
    boolean sendCommand(GMAMessageData data, ResponseDataCallback callback) throws IPCException;

    /**
     * The channel id inside gmaRawData selects which PDU channel the bytes are sent on.
     */
    @Keep
    boolean sendPDURawData(GMARawData gmaRawData, ResponseDataCallback callback) throws IPCException;

    /**
     * The three reply methods answer a received GMAMessageData with a payload in one of three
     * forms: a JSON string, a Serializable object encoded as CBOR, or raw bytes.
     */
    @Keep
    boolean replyCommandByJson(GMAMessageData data, String dataJson, ResponseDataCallback callback) throws IPCException;

    @Keep
    <T extends Serializable> boolean replyCommandByCbor(GMAMessageData data, T object, ResponseDataCallback callback) throws IPCException;

    @Keep
    boolean replyCommandByRawData(GMAMessageData data, byte[] rawData, ResponseDataCallback callback) throws IPCException;

    /**
     * The trivial transfer methods return an int, and their events reach the TrivialCallback
     * registered for the channel. The namespace may be null when sending but is required when
     * reading.
     */
    @Keep
    int sendTrivialData(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull byte[] data, @Nullable String trivialNameSpace) throws IPCException;

    @Keep
    int sendTrivialFile(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String dataPath, @Nullable String trivialNameSpace) throws IPCException;

    @Keep
    int readTrivialFile(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String trivialNameSpace, @NonNull String remoteFileName, @Nullable String localPath) throws IPCException;

    /**
     * Returns an int status. Events and media frames for the session arrive through
     * GmaRTPCallback.
     */
    @Keep
    int startLiveTalk(String mac, String host, GmaRTCConfiguration config, GmaRTPCallback callback);

    @Keep
    int stopLiveTalk(String mac, String host);

    /**
     * The webfs methods return nothing; each one reports its outcome through the callback it is
     * given.
     */
    @Keep
    void webfsTransferConnect(final String ip, final int port, final String user, final String passWord, final String pathname, WebfsConnectCallback callback);

    @Keep
    void webfsTransferReadFileAttributes(String pathname, WebfsTransferAttributesCallback attributesCallback);

    @Keep
    void webfsTransferDownloadFile(final String localDownloadPath, final String remotePath, final ArrayList<String> files, WebfsTransferDownloadCallback downloadCallback);

    @Keep
    void webfsTransferDisconnect(String pathname, WebfsDisconnectCallback disconnectCallback);
}
