package com.tencent.qqmusic.business.musicdownload.vipdownload;

/**
 * The built-in cipher of paid downloads (the data of a bought song file is transformed on write
 * and restored on read). The cipher is in a native library that this build does not have: every
 * call answers -1 (failure) and leaves the data as it is, so encrypted files stay unreadable.
 */
public final class PayProcessor {
    /** Result of every call: the native cipher is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private PayProcessor() {
    }

    /** Restores (decrypts) length bytes of data found at the file offset; answers -1 on failure. */
    public static int decrypt(int offset, byte[] data, int length) {
        return restorePayData(offset, data, length);
    }

    /** Transforms (encrypts) length bytes of data to be written at the file offset; -1 on failure. */
    public static int encrypt(int offset, byte[] data, int length) {
        return transformPayData(offset, data, length);
    }

    public static int transformPayData(int offset, byte[] data, int length) {
        return ERROR_NOT_AVAILABLE;
    }

    public static int restorePayData(int offset, byte[] data, int length) {
        return ERROR_NOT_AVAILABLE;
    }
}
