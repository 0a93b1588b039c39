/*
 * Encrypts and decrypts strings exchanged with a device. Each call fetches the static crypto
 * module from the trusted terminal manager and runs its Base64 encrypt or decrypt with a fixed
 * mode number and key name. Both directions read the Context from the plugin given to initialize,
 * so initialize must come first. Failing to obtain the module, or getting no output from it, is
 * logged or printed and reported as null.
 */
package com.ant.blueshield.impl;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.x.b0;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.ant.blueshield.framework.IPlugin;
import com.ant.blueshield.gate.ITrustConnectModule;

public class TrustConnectModule implements ITrustConnectModule{

    private String TAG = "TrustConnectModule";

    private IPlugin plugin;


    @Override
    public String decDataFromDevice(String inputData) {
        IStaticCryptoModule cryptoModule = null;
        Context context= plugin.getContext();
        byte[] cryptBytes = null;
        TrustedTerminalManager manager = TrustedTerminalManager.getInstance(context, "nearx_bs");
        try {
            // A lookup exception leaves cryptoModule null, so the check below returns null in that
            // case too.
            cryptoModule = (IStaticCryptoModule) manager.getModule(IStaticCryptoModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cryptoModule == null) {
            return null;
        }
        if (inputData != null && ! inputData.isEmpty()) {
            // The input string's bytes in the platform default charset are decrypted, and the
            // result is decoded back to a String with that same charset.
            cryptBytes = cryptoModule.decryptBase64(33, "rokid_key",
                    inputData.getBytes(), "");
        } else {
            b0.a.e(TAG, "decDataFromDevice input data error");
            return null;
        }

        if (cryptBytes == null) {
            b0.a.e(TAG, "decDataFromDevice error");
            return null;
        }
        return new String(cryptBytes);
    }

    @Override
    public String encDataToDevice(String inputData) {
        IStaticCryptoModule cryptoModule = null;
        Context context = plugin.getContext();
        TrustedTerminalManager manager = TrustedTerminalManager.getInstance(context, "nearx_bs");
        try {
            cryptoModule = (IStaticCryptoModule) manager.getModule(IStaticCryptoModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cryptoModule == null) {
            return null;
        }

        // Unlike decDataFromDevice, empty input is not rejected here and is encrypted like any
        // other string.
        byte[] cryptBytes= cryptoModule.encryptBase64(33, "rokid_key",
                inputData.getBytes(), "");
        if (cryptBytes == null) {
            b0.a.e(TAG, "encDataToDevice error");
            return null;
        }
        return new String(cryptBytes);
    }

    @Override
    public void syncKey(String key) {

    }

    @Override
    public void init() {
    }

    @Override
    public int finitialize() {
        return 0;
    }

    @Override
    public int initialize(IPlugin plugin) {
        this.plugin = plugin;
        return 0;
    }
}
