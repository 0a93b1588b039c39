/*
 * Base log carrying a name plus compression and encryption settings, with boolean flags derived
 * from them.
 */
package com.efs.sdk.qkop_platform_base.protocol;

public abstract class AbsLog implements ILogProtocol {
    private String logName;

    public AbsLog(String logName) {
        this.logName = logName;
    }

    @Override
    public String getLogName() {
        return logName;
    }

    private String compressType = ILogProtocol.COMPRESS_NONE;
    // 1 means no encryption
    private byte encryptType = 1;

    public boolean isCompressed() {
        // compressType must not be null; any value other than none, such as gzip, counts as
        // compressed.
        return !compressType.equals(ILogProtocol.COMPRESS_NONE);
    }

    public boolean isEncrypted() {
        // Any other byte, including 0, counts as encrypted.
        return encryptType != 1;
    }

    public void setCompressType(String compressType) {
        this.compressType = compressType;
    }

    public void setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
    }
}
