/*
 * Holds a response body either as a byte array with an explicit valid length or as a stream for
 * synchronous reads. The byte-array constructor leaves the stream null, and the stream constructor
 * leaves data null and length 0, so dataString gives "" for a stream body. The syncBodyStream
 * readers consume the stream and close it in finally, so the stream is spent after one read.
 */
package com.uc.platform.base.service.net;

import com.uc.platform.base.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class HttpResponseBody {

    private byte[] mData;
    private int mLength;
    private InputStream mSyncDataStream;

    public HttpResponseBody(byte[] data, int len) {
        mData = data;
        mLength = len;
    }

    public HttpResponseBody(InputStream syncDataStream) {
        mSyncDataStream = syncDataStream;
    }

    public byte[] data() {
        return mData;
    }

    public String dataString() {
        // Returns "" when there is no buffer or the valid length is 0.
        if (mData == null || mLength == 0) {
            return "";
        }
        // Decodes only the first mLength bytes with the default charset; a 10-byte buffer with
        // length 4 yields 4 bytes of text.
        return new String(mData, 0, mLength);
    }

    public int length() {
        return mLength;
    }

    public void setSyncBodyStream(InputStream syncDataStream) {
        this.mSyncDataStream = syncDataStream;
    }

    public InputStream syncBodyStream() {
        return mSyncDataStream;
    }

    public byte[] syncBodyStreamData() throws HttpException {
        try {
            return IOUtils.readAll(mSyncDataStream);
        } catch (IOException e) {
            // Turns the IOException into an HttpException so callers deal with a single error
            // type.
            throw HttpException.fromIOException(e);
        } finally {
            // Closes the stream whether reading succeeded or failed.
            IOUtils.safeClose(mSyncDataStream);
        }
    }

    public String syncBodyStreamString() throws HttpException {
        try {
            return IOUtils.toString(mSyncDataStream);
        } catch (IOException e) {
            throw HttpException.fromIOException(e);
        } finally {
            IOUtils.safeClose(mSyncDataStream);
        }
    }
}
