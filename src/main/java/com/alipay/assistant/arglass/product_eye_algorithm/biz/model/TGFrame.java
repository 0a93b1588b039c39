package com.alipay.assistant.arglass.product_eye_algorithm.biz.model;

/** A camera frame handed to the eye algorithm: image bytes, size, rotation, crop origin, mirror flag. */
public class TGFrame {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;
    public int left;
    public int top;
    public boolean mirror;

    public TGFrame(byte[] data, int width, int height, int rotation, int left, int top, boolean mirror) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        this.mirror = mirror;
    }
}
