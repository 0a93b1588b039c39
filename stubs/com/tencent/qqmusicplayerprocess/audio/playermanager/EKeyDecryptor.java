package com.tencent.qqmusicplayerprocess.audio.playermanager;

/**
 * Decrypts song files protected with an ekey (the per-song key the server hands out). The cipher is
 * in a native library that this build does not have: the decryptor reports itself unsupported, and
 * every decrypt answers -1 with the data left as it is, so protected files stay unplayable.
 */
public class EKeyDecryptor {
    /** Result of every decrypt: the native cipher is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private volatile String key;

    public EKeyDecryptor(String key) {
        this.key = key;
    }

    /** Whether ekey decryption can run on this device. */
    public static boolean isSupported() {
        return false;
    }

    /** Whether ekey protected files should be played through this decryptor. */
    public static boolean isEnabled() {
        return isSupported();
    }

    /** Writes the decrypted copy of srcFilePath to destFilePath; answers whether it did. */
    public static boolean decryptFile(String srcFilePath, String destFilePath, String eKey) {
        return false;
    }

    /** Decrypts length bytes of data read at the file offset, in place; answers -1 on failure. */
    public int decrypt(long offset, byte[] data, int length) {
        return ERROR_NOT_AVAILABLE;
    }

    public void release() {
        key = null;
    }
}
