/*
 * Signs, encrypts and decrypts data through a delegate when one has been set, and otherwise
 * through a native UNetCryptJni object. Every operation first blocks in ensureInitialized until
 * notifyCryptInitialized supplies the native object, even when a delegate would do the work. The
 * forms that take no number pass the number parsed during initialization.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UNetCryptJni;

public class UnetCrypt {

    private static final String TAG = "UNetCrypt";

    private UNetCryptJni mCrypt;
    private UNetCryptJni.UNetCryptDelegate mCryptDelegate;

    private final Object mLock = new Object();
    /**
     * Parsed once from the string given to notifyCryptInitialized; a value that is not a valid
     * short, such as "70000" or null, becomes -1.
     */
    private short mNumber;


    public String sign(String data) {
        return signWithNumber(mNumber, data);
    }

    public String signWithNumber(short number, String data) {
        ensureInitialized();
        // The delegate is read once into a local, so the null check and the call use the same
        // object; a delegate, when set, takes precedence over mCrypt.
        UNetCryptJni.UNetCryptDelegate cryptDelegate = mCryptDelegate;
        if (cryptDelegate != null) {
            return cryptDelegate.sign(number, data);
        }
        return mCrypt.signData(number, data);
    }

    public byte[] encrypt(byte[] data) {
        return encryptWithNumber(mNumber, data);
    }

    public byte[] encryptWithNumber(short number, byte[] data) {
        ensureInitialized();
        UNetCryptJni.UNetCryptDelegate cryptDelegate = mCryptDelegate;
        if (cryptDelegate != null) {
            return cryptDelegate.encrypt(number, data);
        }
        return mCrypt.encryptData(number, data);
    }

    public byte[] decrypt(byte[] data) {
        return decryptWithNumber(mNumber, data);
    }

    public byte[] decryptWithNumber(short number, byte[] data) {
        ensureInitialized();
        UNetCryptJni.UNetCryptDelegate cryptDelegate = mCryptDelegate;
        if (cryptDelegate != null) {
            return cryptDelegate.decrypt(number, data);
        }
        return mCrypt.decryptData(number, data);
    }

    void notifyCryptDelegateInitialized(UNetCryptJni.UNetCryptDelegate cryptDelegate) {
        new StringBuilder().append("notifySecurityGuardInitialized(crypt:").append(this.mCrypt == null ? "0" : "1")
                .append(", crypt.delegate:").append(this.mCryptDelegate != null ? "1" : "0").append(")");

        mCryptDelegate = cryptDelegate;
    }

    /**
     * 初始化Crypt, 如果cryptJni非空, 认为Crypt类已经完成初始化,
     * 同时会初始化number.
     * @param number 如果cryptJni非空时, number有效.
     * @param cryptJni 已经初始化过的UNetCryptJni
     */
    void notifyCryptInitialized(String number, UNetCryptJni cryptJni) {
        new StringBuilder().append("notifyCryptInitialized(crypt:").append(this.mCrypt == null ? "0" : "1")
                .append(", crypt.delegate:").append(this.mCryptDelegate == null ? "0" : "1").append(")");

        synchronized (mLock) {
            // Only the first call with a non-null cryptJni takes effect; a null cryptJni leaves
            // mCrypt null, so a later call can still initialize.
            if (mCrypt != null) {
                // notify able initialize once
                return;
            }

            try {
                mNumber = Short.parseShort(number);
            } catch (Throwable t) {
                t.printStackTrace();
                mNumber = -1;
            }
            mCrypt = cryptJni;
            // Wakes every thread waiting in ensureInitialized.
            mLock.notifyAll();
        }
    }

    /**
     * 确保UNetCryptJni可用，不可用时(mCrypt == null)等待初始化通知，
     * 之后仍不可用则抛出异常。
     */
    private void ensureInitialized() {
        new StringBuilder().append("ensureInitialized(crypt:").append(this.mCrypt == null ? "0" : "1")
                .append(", crypt.delegate:").append(this.mCryptDelegate == null ? "0" : "1").append(")");
        synchronized (mLock) {
            if (mCrypt != null) {
                return;
            }
            try {
                // Waits once, with no loop; if the thread wakes or is interrupted while mCrypt is
                // still null, the check below throws.
                mLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mCrypt == null) {
            throw new IllegalArgumentException("crypt is null");
        }
    }
}
