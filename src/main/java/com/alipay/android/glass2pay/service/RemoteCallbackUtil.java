/*
 * Static helpers that send one Glass SDK event or request to the clients held in a
 * RemoteCallbackList. They are grouped by callback interface: SDK init callbacks, bind status,
 * binding, and scan-and-pay. Each helper wraps its interface call in a lambda and passes it to the
 * generic broadcast loop, which walks the list between beginBroadcast and finishBroadcast and
 * keeps the first reply or a fallback value. The unregister helpers empty one list so a new client
 * can be registered into it afterwards. Each helper takes the list's own monitor, so broadcasts
 * and clears made through this class on the same list do not overlap.
 */
package com.alipay.android.glass2pay.service;

import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glassapi.IBindStatusCallBack;
import com.alipay.android.glassapi.IBindingCallBack;
import com.alipay.android.glassapi.IGlassSDKCallback;
import com.alipay.android.glassapi.IScanPayCallbck;
import com.alipay.glass.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Broadcasts one call to every client callback registered in a RemoteCallbackList. A call that
 * returns a value gives the answer of the first client that answered; dead or failing clients
 * are logged and skipped.
 */
final class RemoteCallbackUtil {

    private static final String TAG = "RemoteCallbackUtil";

    /**
     * Lets one loop serve both kinds of callback: void calls return null, and that null is
     * discarded by the void helpers below.
     */
    private interface Call<T extends IInterface, R> {
        R call(T callback) throws RemoteException;
    }

    /**
     * Only static helpers; no instances are made.
     */
    private RemoteCallbackUtil() {
    }

    /**
     * Holds the list's monitor for the whole pass, because RemoteCallbackList allows only one open
     * broadcast at a time and a second beginBroadcast before finishBroadcast throws
     * IllegalStateException.
     */
    private static <T extends IInterface, R> R broadcast(RemoteCallbackList<T> list, R defaultValue, Call<T, R> call) {
        synchronized (list) {
            R result = defaultValue;
            // A flag is used rather than comparing result with defaultValue, so a first client
            // that returns the default still counts. For example, if the first client's
            // startBluetoothScan returns false and the second returns true, the answer is false.
            boolean answered = false;
            // n is the count of live callbacks in this pass; when it is 0 the loop is skipped and
            // defaultValue comes back unchanged.
            int n = list.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    try {
                        // getBroadcastItem is valid only while the broadcast opened above is still
                        // open, which is why the call sits inside the try.
                        R r = call.call(list.getBroadcastItem(i));
                        if (!answered) {
                            result = r;
                            answered = true;
                        }
                    } catch (RemoteException | RuntimeException e) {
                        // DeadObjectException is a RemoteException, so a client that died mid-pass
                        // lands here too; logging and moving on lets the remaining clients still
                        // get the call.
                        Log.w(TAG, e);
                    }
                }
            } finally {
                // In finally so the list always leaves broadcast state; otherwise every later
                // beginBroadcast on it would throw.
                list.finishBroadcast();
            }
            return result;
        }
    }

    /** Drops every registered callback, so the next register leaves only the newest client. */
    private static <T extends IInterface> void unregisterAll(RemoteCallbackList<T> list) {
        synchronized (list) {
            // The callbacks are copied out first and unregistered only after finishBroadcast, so
            // removal never runs while the broadcast is open.
            List<T> items = new ArrayList<>();
            int n = list.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    items.add(list.getBroadcastItem(i));
                }
            } finally {
                list.finishBroadcast();
            }
            for (T item : items) {
                list.unregister(item);
            }
        }
    }

    // ==================== init (IGlassSDKCallback) ====================

    static void unregisterInitCallback(RemoteCallbackList<IGlassSDKCallback> list) {
        unregisterAll(list);
    }

    /**
     * Every registered init client gets the interrupt; there is no reply to keep.
     */
    static void interruptUltraSound(RemoteCallbackList<IGlassSDKCallback> list) {
        broadcast(list, null, cb -> { cb.interruptUltraSound(); return null; });
    }

    /**
     * Returns the first client's answer, or false when no client is registered or every client
     * threw.
     */
    static boolean startBluetoothAdvertising(RemoteCallbackList<IGlassSDKCallback> list, boolean gsmSupported,
                                             int code, byte[] data, boolean dataMatchable, String index) {
        return broadcast(list, false, cb -> cb.startBluetoothAdvertising(gsmSupported, code, data, dataMatchable, index));
    }

    static boolean startBluetoothScan(RemoteCallbackList<IGlassSDKCallback> list, String serviceUuid,
                                      byte[] serviceData, byte[] mask) {
        return broadcast(list, false, cb -> cb.startBluetoothScan(serviceUuid, serviceData, mask));
    }

    /**
     * Method references work here because the interface method already has the Call shape: it
     * takes the callback and returns a boolean.
     */
    static boolean stopBluetoothScan(RemoteCallbackList<IGlassSDKCallback> list) {
        return broadcast(list, false, IGlassSDKCallback::stopBluetoothScan);
    }

    static boolean stopBluetoothAdvertising(RemoteCallbackList<IGlassSDKCallback> list) {
        return broadcast(list, false, IGlassSDKCallback::stopBluetoothAdvertising);
    }

    /**
     * Returns -1 when no client answers; otherwise it returns whatever the first client returned.
     */
    static int sendRawData(RemoteCallbackList<IGlassSDKCallback> list, byte[] rawData) {
        return broadcast(list, -1, cb -> cb.sendRawData(rawData));
    }

    static void onEvent(RemoteCallbackList<IGlassSDKCallback> list, String eventName, String errorMessage,
                        Map<String, Object> extInfo) {
        broadcast(list, null, cb -> { cb.onEvent(eventName, errorMessage, extInfo); return null; });
    }

    static void onErrorEvent(RemoteCallbackList<IGlassSDKCallback> list, String eventName, String errorMessage) {
        broadcast(list, null, cb -> { cb.onErrorEvent(eventName, errorMessage); return null; });
    }

    static void playUltraSound(RemoteCallbackList<IGlassSDKCallback> list, byte[] data, int dataFormat,
                               int sampleRate, int channel) {
        broadcast(list, null, cb -> { cb.playUltraSound(data, dataFormat, sampleRate, channel); return null; });
    }

    static void onStopRecording(RemoteCallbackList<IGlassSDKCallback> list) {
        broadcast(list, null, cb -> { cb.onStopRecording(); return null; });
    }

    static void onViIntentResult(RemoteCallbackList<IGlassSDKCallback> list, String intent, String intentData,
                                 Map<String, Object> extInfo) {
        broadcast(list, null, cb -> { cb.onViIntentResult(intent, intentData, extInfo); return null; });
    }

    /**
     * Only the first client's string is returned, even though every client is asked to start
     * playback; null when none answered.
     */
    static String onStartPlayback(RemoteCallbackList<IGlassSDKCallback> list, String ttsData, Map<String, Object> extInfo) {
        return broadcast(list, null, cb -> cb.onStartPlayback(ttsData, extInfo));
    }

    static void onStartRecording(RemoteCallbackList<IGlassSDKCallback> list, String type) {
        broadcast(list, null, cb -> { cb.onStartRecording(type); return null; });
    }

    /**
     * Defaults to 0 when no client answers, so a caller sees the same value as a client that
     * replied 0.
     */
    static int sendDeviceLinkAsync(RemoteCallbackList<IGlassSDKCallback> list, String uploadContent) {
        return broadcast(list, 0, cb -> cb.sendDeviceLinkAsync(uploadContent));
    }

    /**
     * Returns false when no client is registered or every client threw.
     */
    static boolean onWearDetection(RemoteCallbackList<IGlassSDKCallback> list) {
        return broadcast(list, false, IGlassSDKCallback::onWearDetection);
    }

    /**
     * Returns null when no client is registered or every client threw.
     */
    static String getBindFromV1(RemoteCallbackList<IGlassSDKCallback> list) {
        return broadcast(list, null, IGlassSDKCallback::getBindFromV1);
    }

    // ==================== bind status ====================

    static void unregisterGetStatusCallback(RemoteCallbackList<IBindStatusCallBack> list) {
        unregisterAll(list);
    }

    /**
     * The raw Map is passed through unchanged to each client.
     */
    static void onGetBindStatus(RemoteCallbackList<IBindStatusCallBack> list, boolean isBinded, Map extInfo) {
        broadcast(list, null, cb -> { cb.onGetBindStatus(isBinded, extInfo); return null; });
    }

    // ==================== binding ====================

    static void unregisterBindingCallback(RemoteCallbackList<IBindingCallBack> list) {
        unregisterAll(list);
    }

    static void onBindingFailed(RemoteCallbackList<IBindingCallBack> list, String errorCode) {
        broadcast(list, null, cb -> { cb.onBindingFailed(errorCode); return null; });
    }

    static void onBindingSuccess(RemoteCallbackList<IBindingCallBack> list) {
        broadcast(list, null, cb -> { cb.onBindingSuccess(); return null; });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> onGetBindExtInfo(RemoteCallbackList<IBindingCallBack> list,
                                                Map<String, Object> extInfo, String action) {
        // The unchecked cast narrows the first client's returned map to Map<String, Object>; the
        // result is null when no client answered.
        return (Map<String, Object>) broadcast(list, null, cb -> cb.onGetBindExtInfo(extInfo, action));
    }

    static void onGetBindingSchemeSuccess(RemoteCallbackList<IBindingCallBack> list, String bindingScheme, String val) {
        broadcast(list, null, cb -> { cb.onGetBindingSchemeSuccess(bindingScheme, val); return null; });
    }

    // ==================== scan and pay ====================

    static void unregisterScanPayCallback(RemoteCallbackList<IScanPayCallbck> list) {
        // Clears scan-and-pay clients the same way as the other lists: copy first, then
        // unregister.
        unregisterAll(list);
    }

    static void onPayResult(RemoteCallbackList<IScanPayCallbck> list, String resultStatus, String memo) {
        broadcast(list, null, cb -> { cb.onPayResult(resultStatus, memo); return null; });
    }

    static void onScanFailed(RemoteCallbackList<IScanPayCallbck> list, int errorCode) {
        broadcast(list, null, cb -> { cb.onScanFailed(errorCode); return null; });
    }

    static void onScanProcess(RemoteCallbackList<IScanPayCallbck> list, int code, String process) {
        broadcast(list, null, cb -> { cb.onScanProcess(code, process); return null; });
    }

    /**
     * The same AlipayScanResult instance is passed to every registered client in turn.
     */
    static void onScanSuccess(RemoteCallbackList<IScanPayCallbck> list, AlipayScanResult result) {
        broadcast(list, null, cb -> { cb.onScanSuccess(result); return null; });
    }
}
