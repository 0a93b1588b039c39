// Stand-in for the glasses frame-selection module (com.alipay.InnerSelectApi), not in this tree.
package com.alipay.InnerSelectApi.model;

/** One camera frame kept for later selection. */
public class FrameData {
    public byte[] data;
    public int width;
    public int height;
    public int stride;
    public long timestamp;
}
