/*
 * Derives a database cipher as the MD5 hex of a device string made of model, ABI, board, hardware
 * and device. Once an ABI is stored in shared preferences it is always used; until then, each
 * computation tries another candidate ABI. saveAbi keeps the ABI used in the most recent
 * computation, so it should follow a getCipher call whose key proved correct. clearAbi forgets the
 * stored ABI so candidates are tried again.
 */
package com.alibaba.bee.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.bee.CipherGenerator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultCipherGenerator implements CipherGenerator {
    protected Context context;
    protected SharedPreferences prefs;
    public static final String PREF_KEY_ABI = "dt_default_db_abi";
    /**
     * Starts at -1, so the first try uses getCPU_ABI and the later tries use SUPPORTED_ABIS[0],
     * [1] and so on.
     */
    private AtomicInteger abiIndex = new AtomicInteger(-1);
    private String savedAbi;
    private String currentAbi;
    /**
     * Static, so one saveAbi call marks every instance; isReady also needs this instance's stored
     * ABI.
     */
    private static boolean abiSaved;
    /**
     * The unhashed device string from the latest computeKey, later read by the subclass.
     */
    private String cipherKey;

    public DefaultCipherGenerator(Context context) {
        this.context = context;
        loadPrefs();
    }

    @Override
    public String getCipher() {
        return computeKey();
    }

    /**
     * Returns an empty string when the device string is empty or MD5 is unavailable; otherwise the
     * 16-byte digest becomes 32 hex characters.
     */
    private String computeKey() {
        String phoneInfo = getDeviceInfo();
        cipherKey = phoneInfo;
        try {
            if (TextUtils.isEmpty(phoneInfo)) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(phoneInfo.getBytes());
            byte[] m = md.digest();
            return toHex(m);
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    private void loadPrefs() {
        if (context != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            savedAbi = prefs.getString(PREF_KEY_ABI, null);
        }
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask makes the byte unsigned, and values below 0x10 get a leading zero, so 0x0a
            // prints as "0a" and every byte takes two characters.
            int value = b & 0xFF;
            if (value < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    public String getCipherKey() {
        return cipherKey;
    }

    /**
     * Each call without a stored ABI consumes one index. With two supported ABIs, the calls yield
     * the CPU ABI, ABI[0], ABI[1], and then the CPU ABI for every call after that. currentAbi
     * records the choice for saveAbi.
     */
    protected synchronized String getDeviceInfo() {
        String abi = this.savedAbi;
        if (TextUtils.isEmpty(this.savedAbi)) {
            int index = this.abiIndex.getAndIncrement();
            String[] suportAbis = Build.SUPPORTED_ABIS;
            if (suportAbis == null || suportAbis.length == 0) {
                abi = com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getCPU_ABI();
            } else if (index < 0 || index >= suportAbis.length) {
                abi = com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getCPU_ABI();
            } else {
                abi = suportAbis[index];
            }
        }
        this.currentAbi = abi;
        return com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL() + "/" + abi + "/"
                + Build.BOARD + "/" + Build.HARDWARE + "/" + Build.DEVICE;
    }

    public boolean hasSavedAbi() {
        return !TextUtils.isEmpty(this.savedAbi);
    }

    /**
     * Sets the shared flag on every call but writes preferences only when no ABI is stored, so an
     * earlier saved ABI is never replaced.
     */
    void saveAbi() {
        abiSaved = true;
        if (TextUtils.isEmpty(this.savedAbi)) {
            this.savedAbi = this.currentAbi;
            this.prefs.edit().putString(PREF_KEY_ABI, this.savedAbi).apply();
        }
    }

    public boolean isReady() {
        return hasSavedAbi() && abiSaved;
    }

    public void clearAbi() {
        this.savedAbi = null;
        if (this.prefs != null) {
            this.prefs.edit().remove(PREF_KEY_ABI).apply();
        }
    }
}
