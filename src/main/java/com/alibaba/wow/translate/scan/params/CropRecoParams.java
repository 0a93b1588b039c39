package com.alibaba.wow.translate.scan.params;

/**
 * The scan area on screen (left, top, width, height) and the size of the preview it was measured
 * in.
 */
public class CropRecoParams {
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final int previewWidth;
    public final int previewHeight;

    public CropRecoParams(int left, int top, int width, int height, int previewWidth, int previewHeight) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @Override
    public String toString() {
        return "CropRecoParams{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height
                + ", previewWidth=" + previewWidth + ", previewHeight=" + previewHeight + '}';
    }
}
