/*
 * Holds ICC profile bytes for IdentifierInfo: it reports the JPEG APP2 marker byte 0xE2, a fixed
 * identifier prefix and its tag, and getContent returns whatever setContent last stored.
 */
package com.sytara.algoprocessor.core.utils;

public class IccProfileIdentifier extends BaseIdentifier {
    private static String TAG = "IccProfileIdentifier";

    static final byte[] IDENTIFIER_ICC_PROFILE_APP2 = "".getBytes(ExifInterface.ASCII);

    private static byte MARKER = (byte) 0xE2;
    /**
     * This stays null until setContent is called, and the array is kept by reference.
     */
    private byte[] iccData = null;


    @Override
    public byte[] getContent() {
        return iccData;
    }

    @Override
    public byte[] getIdentifier() {
        return IDENTIFIER_ICC_PROFILE_APP2;
    }

    @Override
    public byte getMarker() {
        return MARKER;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void setContent(byte[] value) {
        this.iccData = value;
    }
}
