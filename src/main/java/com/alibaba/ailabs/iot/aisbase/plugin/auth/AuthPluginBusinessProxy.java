/*
 * Runs one authentication at a time, using the dispatcher to receive the device's random and
 * result commands. startAuthWithBleKey stores the plugin, product key, address, optional BLE key
 * and listener, arms a ten-second timeout and asks the device for a random. With a stored key the
 * reply is answered at once with an HMAC of the random; otherwise a token and a key are first
 * fetched through RequestManage, and the key is kept in SharedPreferences. Every path ends in
 * finish, which cancels the timeout, clears the listener so only the first outcome is delivered,
 * casts the success or failure text on the layer and calls the listener, with the derived session
 * key on success.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.auth;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.RequestManage;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import datasource.NetworkCallback;

/**
 * Authenticates the phone to the device. The device sends a random; the full auth gets a token
 * and the device's BLE key for it from the auth server and stores the key, the short auth proves
 * the stored BLE key instead. Once the device accepts, the session AES key is derived from the BLE
 * key and the random and handed to the listener, and "auth_success" is cast on the layer.
 */
public class AuthPluginBusinessProxy implements CommandResponseDispatcher.OnCommandReceivedListener {
    private static final String TAG = "GMA.AuthProxy";
    static final byte CMD_RANDOM_REQUEST = 0x10;
    static final byte CMD_RANDOM = 0x11;
    static final byte CMD_CONFIRM = 0x12;
    static final byte CMD_RESULT = 0x13;
    private static final long TIMEOUT_MS = 10_000;

    private final ITransmissionLayer transmissionLayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When false, startAuthWithBleKey reports success at once with no exchange. The listener then
     * gets null, because random was just reset.
     */
    private boolean authEnabled = true;
    private boolean encryptEnabled = false;

    private IPlugin plugin;
    private byte[] productKey;
    private String address;
    /**
     * Null selects the full auth. After a full auth it holds the key from the server, so finish
     * can derive the session key from it.
     */
    private byte[] bleKey;
    /**
     * The device's random for the running auth. It is reset to null at each start, and a null
     * payload is stored as an empty array.
     */
    private byte[] random;
    /**
     * Non-null only while an auth is running. onCommandReceived ignores everything while it is
     * null, and finish sets it to null before calling it.
     */
    private IActionListener<byte[]> listener;
    /**
     * Fails the auth with -5 when finish has not run within TIMEOUT_MS.
     */
    private final Runnable timeout = () -> finish(false, -5, "auth timeout");

    public AuthPluginBusinessProxy(CommandResponseDispatcher dispatcher, ITransmissionLayer transmissionLayer) {
        this.transmissionLayer = transmissionLayer;
        dispatcher.subscribe(new byte[]{CMD_RANDOM, CMD_RESULT}, this);
    }

    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
    }

    /** Whether the auth frames themselves go encrypted. */
    public void setEncryptEnabled(boolean encryptEnabled) {
        this.encryptEnabled = encryptEnabled;
    }

    public void startAuth(IPlugin plugin, byte[] productKey, String address, IActionListener<byte[]> listener) {
        startAuthWithBleKey(plugin, productKey, address, listener, null);
    }

    /**
     * @param bleKey the device's stored BLE key, or null for the full auth
     */
    public void startAuthWithBleKey(IPlugin plugin, byte[] productKey, String address, IActionListener<byte[]> listener,
                                    byte[] bleKey) {
        this.plugin = plugin;
        this.productKey = productKey;
        this.address = address;
        this.listener = listener;
        this.bleKey = bleKey;
        // Cleared so a random from an earlier auth cannot feed this auth's session key.
        this.random = null;
        if (!authEnabled) {
            finish(true, 0, null);
            return;
        }
        // The timeout and the network replies below are posted to the main looper.
        handler.postDelayed(timeout, TIMEOUT_MS);
        send(CMD_RANDOM_REQUEST, null);
    }

    private String storeKey() {
        // One entry per product key and address, shaped like GMA_BLE_KEY_<bytesToInt of product
        // key>_<address>. The same entry is written after a full auth and blanked after a refused
        // short auth.
        return "GMA_BLE_KEY_" + Utils.bytesToInt(productKey) + "_" + address;
    }

    private void send(byte commandId, byte[] payload) {
        // Any send failure ends the auth through finish, with the status the plugin reports used
        // as the error code.
        plugin.buildCommand(GMARawData.GMAPDUChannelId.MESSAGE.value(), GMAMessageData.GMAPDURequestType.REQUEST.value(),
                transmissionLayer.getCommandType(), GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE.value(), commandId,
                (byte) (encryptEnabled ? 1 : 0), payload, null,
                (device, status) -> finish(false, status, "send auth command failed"));
    }

    @Override
    public void onRawDataReceived(byte channelId, byte isEncryptEnabled, byte[] command) {
        // raw channel data is not for this proxy
    }

    @Override
    public void onCommandReceived(byte lpduHeader, byte signalStrength, byte nameSpace, byte commandId, byte msgId,
                                  byte version, byte[] payload) {
        if (listener == null) {
            return;
        }
        if (commandId == CMD_RANDOM) {
            random = payload == null ? new byte[0] : payload;
            if (bleKey != null) {
                // Short auth: the proof is the first 16 bytes of HMAC-SHA256 of the random under
                // the stored key, sent straight back.
                send(CMD_CONFIRM, hmac(bleKey, random));
            } else {
                // Full auth: the token comes from the server before any confirm is sent.
                requestToken();
            }
        } else if (commandId == CMD_RESULT) {
            // Only a first payload byte of 0 counts as acceptance. A null or empty payload, or a
            // first byte of 1, is a refusal reported as -1.
            boolean accepted = payload != null && payload.length > 0 && payload[0] == 0;
            if (!accepted && bleKey != null) {
                // the stored key is no longer valid: the next auth runs in full
                SharedPreferencesUtils.putString(storeKey(), "");
            }
            finish(accepted, accepted ? 0 : -1, accepted ? null : "device refused auth");
        }
    }

    private void requestToken() {
        String pk = ConvertUtils.bytesToHex(productKey);
        RequestManage.getInstance().requestAuthToken(pk, address, ConvertUtils.bytesToHex(random), true,
                new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Both server callbacks are posted to the main handler before they touch
                        // the auth state.
                        handler.post(() -> {
                            JSONObject json = JSON.parseObject(result);
                            String token = json == null ? null : json.getString("token");
                            String key = json == null ? null : json.getString("bleKey");
                            // A reply lacking either field fails with -1 before anything is
                            // stored.
                            if (token == null || key == null) {
                                finish(false, -1, "invalid auth token");
                                return;
                            }
                            // The new key replaces bleKey so finish derives the session key from
                            // it; it is stored as the hex text the server sent.
                            bleKey = ConvertUtils.hexToBytes(key);
                            SharedPreferencesUtils.putString(storeKey(), key);
                            send(CMD_CONFIRM, ConvertUtils.hexToBytes(token));
                        });
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Network failures are reported as -303, with the server's code and
                        // message joined into the text.
                        handler.post(() -> finish(false, -303, errorCode + ": " + errorMessage));
                    }
                });
    }

    private void finish(boolean success, int code, String message) {
        // Cancelled first so a pending timeout cannot fire after the outcome.
        handler.removeCallbacks(timeout);
        IActionListener<byte[]> l = listener;
        listener = null;
        // A second finish, such as the timeout after a result or a send failure after a refusal,
        // finds no listener and does nothing.
        if (l == null) {
            return;
        }
        LogUtils.d(TAG, "auth finished, success=" + success + ", code=" + code);
        // The text goes out even when auth is disabled, since that path also calls finish.
        transmissionLayer.sendText(success ? IAuthPlugin.AUTH_SUCCESS : IAuthPlugin.AUTH_FAILED);
        if (success) {
            // Example: a BLE key plus the random give a 32-byte SHA-256 digest whose first 16
            // bytes are the session key. If either is missing, the listener gets null.
            l.onSuccess(bleKey == null || random == null ? null : sessionKey(bleKey, random));
        } else {
            l.onFailure(code, message);
        }
    }

    /** First 16 bytes of SHA-256(bleKey || random). */
    static byte[] sessionKey(byte[] bleKey, byte[] random) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(bleKey);
            digest.update(random);
            return Arrays.copyOf(digest.digest(), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** First 16 bytes of HMAC-SHA256 of the random under the BLE key. */
    static byte[] hmac(byte[] bleKey, byte[] random) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(bleKey, "HmacSHA256"));
            return Arrays.copyOf(mac.doFinal(random), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
