package com.pelrilia.glasses.intention.api;

/**
 * One frame of the glasses' always-on camera.
 */
public class CameraFrameData {
    public byte[] data;
    public int width;
    public int height;
    public long timestamp;
}
