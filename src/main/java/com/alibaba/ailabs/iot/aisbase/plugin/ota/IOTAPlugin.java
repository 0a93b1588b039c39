/*
 * Defines the upgrade stages, the two upgrade listener types and the lookup of the plugin's
 * OTAPluginProxy, and gives every OTA operation a default body that forwards to that proxy.
 * Operations with a listener go through ready, which tells the listener -202 and the not-ready
 * message when there is no proxy and returns whether to forward. downloadFirmware does the same
 * inline for its own listener type. Operations without a listener do nothing when there is no
 * proxy. The check and the forwarded call each call getOtaProxy, so both see the same proxy only
 * if the implementation returns it consistently.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.ota;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

import datasource.implemention.data.DeviceInfoModel;

/**
 * Firmware upgrade (OTA) plugin of a transmission layer, with the listeners of a download and of
 * an upgrade. Each plugin hands its OTAPluginProxy out; the operations go to it, and while there is
 * none (the plugin is not bound to a connected layer) a listener hears -202.
 */
public interface IOTAPlugin extends IPlugin {
    int NOT_READY = -202;
    String NOT_READY_MESSAGE = "The device does not support ota or is not connected";

    /** Stages of an upgrade, in order. */
    enum OTAState {
        IDLE,
        PREPARE,
        DOWNLOADING,
        TRANSFERRING,
        VERIFYING,
        REBOOTING,
        FINISHED,
        FAILED
    }

    /** Progress and outcome of an upgrade. */
    interface IOTAActionListener {
        void onProgress(int current, int total);

        void onStateChanged(OTAState state);

        void onFailed(int errorCode, String errorMessage);

        void onSuccess(String result);
    }

    /** Progress and outcome of a firmware download. */
    interface IFirmwareDownloadListener {
        void onProgress(int percent);

        void onSuccess(String filePath);

        void onFailed(int errorCode, String errorMessage);
    }

    /** The proxy that runs this plugin's upgrades; null until the plugin is bound to a layer. */
    OTAPluginProxy getOtaProxy();

    /**
     * Used for IActionListener operations. A null listener is not told anything, but the call is
     * still skipped; the method returns true only when there is a proxy.
     */
    static boolean ready(OTAPluginProxy proxy, IActionListener<?> listener) {
        if (proxy == null && listener != null) listener.onFailure(NOT_READY, NOT_READY_MESSAGE);
        return proxy != null;
    }

    /**
     * Same rule for IOTAActionListener, which reports through onFailed instead of onFailure.
     */
    static boolean ready(OTAPluginProxy proxy, IOTAActionListener listener) {
        if (proxy == null && listener != null) listener.onFailed(NOT_READY, NOT_READY_MESSAGE);
        return proxy != null;
    }

    /** Downloads the firmware described by the device info to the given path or feature folder. */
    default void downloadFirmware(Context context, DeviceInfoModel deviceInfo, String filePath, IFirmwareDownloadListener listener) {
        // Checked inline because IFirmwareDownloadListener fits neither ready overload.
        OTAPluginProxy proxy = getOtaProxy();
        if (proxy != null) {
            proxy.downloadFirmware(context, deviceInfo, filePath, listener);
        } else if (listener != null) {
            listener.onFailed(NOT_READY, NOT_READY_MESSAGE);
        }
    }

    default void startOTA(String fileUrl, IOTAActionListener listener) {
        // ready runs first, so the proxy method is reached only when there is a proxy; getOtaProxy
        // is then read again for the call itself.
        if (ready(getOtaProxy(), listener)) getOtaProxy().startOTA(fileUrl, listener);
    }

    default void startOTA(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                          IOTAActionListener listener) {
        // The byte-array arguments go to the proxy unchanged; nothing here checks them for null or
        // length.
        if (ready(getOtaProxy(), listener)) getOtaProxy().startOTA(firmware, info, signature, type, extra, flag, listener);
    }

    default void startUpgrade(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                              boolean resume, IOTAActionListener listener) {
        // resume is passed through as given; what it changes is up to the proxy.
        if (ready(getOtaProxy(), listener)) getOtaProxy().startUpgrade(firmware, info, signature, type, extra, flag, resume, listener);
    }

    default void startUpgradeAuto(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                                  IOTAActionListener listener) {
        // Same as startUpgrade with resume set to true, so it reaches the proxy only through
        // startUpgrade and its ready check.
        startUpgrade(firmware, info, signature, type, extra, flag, true, listener);
    }

    default void sendUpgradeData(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                                 IOTAActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().sendUpgradeData(firmware, info, signature, type, extra, flag, listener);
    }

    default void sendOtaUpdateCommand(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra, byte flag,
                                      IOTAActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().sendOtaUpdateCommand(firmware, info, signature, type, extra, flag, listener);
    }

    default void sendOtaUpdateCommandWithSync(byte[] firmware, byte[] info, byte[] signature, byte type, byte[] extra,
                                              byte flag, boolean resume, IOTAActionListener listener) {
        // Like startUpgrade, this forwards resume unchanged alongside the other arguments.
        if (ready(getOtaProxy(), listener)) getOtaProxy().sendOtaUpdateCommandWithSync(firmware, info, signature, type, extra, flag, resume, listener);
    }

    /**
     * The path goes to the proxy as given; nothing here checks that the file exists.
     */
    default void startOtaWithFile(String filePath, IOTAActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().startOtaWithFile(filePath, listener);
    }

    default void queryFirmware(String url, IOTAActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().queryFirmware(url, listener);
    }

    default void checkUpgrade(String url, IOTAActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().checkUpgrade(url, listener);
    }

    default void checkNewVersion(String productKey, String deviceName, String currentVersion, IActionListener<DeviceInfoModel> listener) {
        // checkNewVersion, queryDeviceInfo and checkFirmwareVersion share one signature, and each
        // forwards to the proxy method of the same name; none is mapped onto another.
        if (ready(getOtaProxy(), listener)) getOtaProxy().checkNewVersion(productKey, deviceName, currentVersion, listener);
    }

    default void queryDeviceInfo(String productKey, String deviceName, String currentVersion, IActionListener<DeviceInfoModel> listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().queryDeviceInfo(productKey, deviceName, currentVersion, listener);
    }

    default void checkFirmwareVersion(String productKey, String deviceName, String currentVersion, IActionListener<DeviceInfoModel> listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().checkFirmwareVersion(productKey, deviceName, currentVersion, listener);
    }

    default void getFirmwareVersion(IActionListener<Integer> listener) {
        // Typed for an Integer result; what that number holds is decided by the proxy.
        if (ready(getOtaProxy(), listener)) getOtaProxy().getFirmwareVersion(listener);
    }

    /**
     * A raw IActionListener: the result type is unchecked here, and a not-ready failure still
     * arrives through onFailure.
     */
    default void queryVersion(IActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().queryVersion(listener);
    }

    default void queryFirmwareVersion(IActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().queryFirmwareVersion(listener);
    }

    default void queryOtaVersion(IActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().queryOtaVersion(listener);
    }

    default void queryUpgradeStatus(IActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().queryUpgradeStatus(listener);
    }

    default void queryOtaProgress(IActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().queryOtaProgress(listener);
    }

    default void getDeviceInfo(IActionListener listener) {
        if (ready(getOtaProxy(), listener)) getOtaProxy().getDeviceInfo(listener);
    }

    /**
     * Setters and controls like this one take no listener. With no proxy the value is dropped, and
     * it is not replayed once a proxy appears.
     */
    default void setNeedSetOtaUrl(boolean needSetOtaUrl) {
        if (getOtaProxy() != null) getOtaProxy().setNeedSetOtaUrl(needSetOtaUrl);
    }

    default void setSendCompleteFrameWithNoAckFlag(boolean noAck) {
        if (getOtaProxy() != null) getOtaProxy().setSendCompleteFrameWithNoAckFlag(noAck);
    }

    default void requestVerifyFirmware() {
        if (getOtaProxy() != null) getOtaProxy().requestVerifyFirmware();
    }

    default void setAutoReboot(boolean autoReboot) {
        if (getOtaProxy() != null) getOtaProxy().setAutoReboot(autoReboot);
    }

    default void setForceUpdate(boolean forceUpdate) {
        if (getOtaProxy() != null) getOtaProxy().setForceUpdate(forceUpdate);
    }

    default void setNotifyEnabled(boolean enable) {
        if (getOtaProxy() != null) getOtaProxy().setNotifyEnabled(enable);
    }

    default void setUpgradeEnabled(boolean enable) {
        if (getOtaProxy() != null) getOtaProxy().setUpgradeEnabled(enable);
    }

    default void setEncryptEnabled(boolean encrypt) {
        if (getOtaProxy() != null) getOtaProxy().setEncryptEnabled(encrypt);
    }

    /**
     * prepareUpgrade, startOtaTransfer, pauseUpgrade and resumeUpgrade are forwarded one to one.
     * This interface keeps no state, so any required order between them is up to the proxy.
     */
    default void prepareUpgrade() {
        if (getOtaProxy() != null) getOtaProxy().prepareUpgrade();
    }

    default void startOtaTransfer() {
        if (getOtaProxy() != null) getOtaProxy().startOtaTransfer();
    }

    default void pauseUpgrade() {
        if (getOtaProxy() != null) getOtaProxy().pauseUpgrade();
    }

    default void resumeUpgrade() {
        if (getOtaProxy() != null) getOtaProxy().resumeUpgrade();
    }

    /**
     * Each stop, abort and cancel variant below forwards to its own proxy method; they are not
     * merged here.
     */
    default void setOtaStopped(boolean stopped) {
        if (getOtaProxy() != null) getOtaProxy().setOtaStopped(stopped);
    }

    default void abortUpgrade() {
        if (getOtaProxy() != null) getOtaProxy().abortUpgrade();
    }

    default void cancelUpgrade() {
        if (getOtaProxy() != null) getOtaProxy().cancelUpgrade();
    }

    default void cancelOta() {
        if (getOtaProxy() != null) getOtaProxy().cancelOta();
    }

    default void clearUpgrade() {
        if (getOtaProxy() != null) getOtaProxy().clearUpgrade();
    }

    default void finishOta() {
        if (getOtaProxy() != null) getOtaProxy().finishOta();
    }

    /**
     * Like the other calls without a listener, this does nothing when there is no proxy.
     */
    default void rebootAfterOta() {
        if (getOtaProxy() != null) getOtaProxy().rebootAfterOta();
    }
}
