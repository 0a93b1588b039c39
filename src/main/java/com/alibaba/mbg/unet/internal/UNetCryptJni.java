/*
 * Connects encryption, decryption and signing in both directions. Java asks the native object to
 * encrypt, decrypt or sign data under a given number, and registers a UNetCryptDelegate with
 * native through setDelegate. Native calls the static callbacks here, and each one takes a
 * delegate as its first argument. The callbacks without a number ask the delegate for its default
 * through getNumber and then use the numbered delegate method, so none of these callbacks calls a
 * number-less overload.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

public class UNetCryptJni {

    private long nativePointer;
    private UNetCryptDelegate delegate;

    UNetCryptJni(long pointer) {
        this.nativePointer = pointer;
    }

    @CalledByNative
    public static UNetCryptJni create(long nativePointer) {
        return new UNetCryptJni(nativePointer);
    }

    /**
     * Fetches the default number first, then calls encrypt(number, data). A null delegate throws
     * NullPointerException.
     */
    @CalledByNative
    private static byte[] encrypt(UNetCryptDelegate delegate, byte[] data) {
        return delegate.encrypt(delegate.getNumber(), data);
    }

    /**
     * The number comes from native and is used as given; getNumber is not consulted.
     */
    @CalledByNative
    private static byte[] encryptWithNumber(UNetCryptDelegate delegate, short number, byte[] data) {
        return delegate.encrypt(number, data);
    }

    /**
     * Same pattern as encrypt, applied to signing a string.
     */
    @CalledByNative
    private static String sign(UNetCryptDelegate delegate, String data) {
        return delegate.sign(delegate.getNumber(), data);
    }

    @CalledByNative
    private static String signWithNumber(UNetCryptDelegate delegate, short number, String data) {
        return delegate.sign(number, data);
    }

    /**
     * Same pattern as encrypt, applied to decryption.
     */
    @CalledByNative
    private static byte[] decrypt(UNetCryptDelegate delegate, byte[] data) {
        return delegate.decrypt(delegate.getNumber(), data);
    }

    @CalledByNative
    private static byte[] decryptWithNumber(UNetCryptDelegate delegate, short number, byte[] data) {
        return delegate.decrypt(number, data);
    }

    /**
     * Registers the delegate with the native object only.
     */
    public void setDelegate(UNetCryptDelegate delegate) {
        nativeSetDelegate(nativePointer, delegate);
    }

    public byte[] encryptData(short number, byte[] data) {
        return nativeEncrypt(nativePointer, number, data);
    }

    public byte[] decryptData(short number, byte[] data) {
        return nativeDecrypt(nativePointer, number, data);
    }

    public String signData(short number, String data) {
        return nativeSign(nativePointer, number, data);
    }

    /** - Native Methods - **/
    @NativeClassQualifiedName("UNetCryptJni")
    public static native void nativeSetDelegate(long nativePointer, UNetCryptDelegate delegate);

    @NativeClassQualifiedName("UNetCryptJni")
    public static native byte[] nativeEncrypt(long nativePointer, short number, byte[] data);

    @NativeClassQualifiedName("UNetCryptJni")
    public static native String nativeSign(long nativePointer, short number, String data);

    @NativeClassQualifiedName("UNetCryptJni")
    public static native byte[] nativeDecrypt(long nativePointer, short number, byte[] data);

    /**
     * Each operation has a numbered and a number-less form. getNumber supplies the number that the
     * native-facing callbacks use when native gives none.
     */
    @Api
    public interface UNetCryptDelegate {
        byte[] encrypt(short number, byte[] data);

        byte[] encrypt(byte[] data);

        byte[] decrypt(short number, byte[] data);

        byte[] decrypt(byte[] data);

        String sign(short number, String data);

        String sign(String data);

        short getNumber();
    }
}
