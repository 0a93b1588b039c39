package com.uc.base.net.unet;

/**
 * The whole body of a response, held in memory.
 */
public class HttpResponseBody {
    private final byte[] mData;
    private final int mLength;

    public HttpResponseBody(byte[] data, int length) {
        mData = data;
        mLength = length;
    }

    public byte[] bytes() {
        return mData;
    }

    public int length() {
        return mLength;
    }
}
