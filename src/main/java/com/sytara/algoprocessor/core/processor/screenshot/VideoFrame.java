/*
 * Holds one decoded screen-video frame: its fixed presentation time and format, and the size,
 * bytes and stride that compose reads.
 */
package com.sytara.algoprocessor.core.processor.screenshot;

import android.util.Size;

/**
 * One decoded frame of the screen video: presentation time, colour format and the YUV bytes.
 */
public class VideoFrame {
    private final long mPts;
    private final int mFormat;
    private Size mFrameSize;
    private byte[] mData;
    /**
     * Stays -1 until setColorSpace is called.
     */
    private int mColorSpace = -1;
    private int mRotate;
    /**
     * Zero unless set; compose then uses the frame width as the stride.
     */
    private int mStrideWidth;

    public VideoFrame(long pts, int format) {
        mPts = pts;
        mFormat = format;
    }

    public long getPts() { return mPts; }
    public int getFormat() { return mFormat; }
    public Size getFrameSize() { return mFrameSize; }
    public void setFrameSize(Size size) { mFrameSize = size; }
    public byte[] getData() { return mData; }
    public void setData(byte[] data) { mData = data; }
    public int getColorSpace() { return mColorSpace; }
    public void setColorSpace(int colorSpace) { mColorSpace = colorSpace; }
    public int getRotate() { return mRotate; }
    public void setRotate(int rotate) { mRotate = rotate; }
    public int getStrideWidth() { return mStrideWidth; }
    public void setStrideWidth(int strideWidth) { mStrideWidth = strideWidth; }

    @Override
    public String toString() {
        return "VideoFrame{pts=" + mPts + ", format=" + mFormat + ", size=" + mFrameSize + ", stride=" + mStrideWidth + "}";
    }
}
