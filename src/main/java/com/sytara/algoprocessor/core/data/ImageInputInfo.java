/*
 * Mutable set of per-image capture parameters: dimensions and row layout, capture mode, exposure
 * settings, and device and type strings. It has no behavior, and callers fill the public fields
 * directly.
 */
package com.sytara.algoprocessor.core.data;

public class ImageInputInfo {
    public long timestamp;
    public int width;
    public int height;
    public int stride;
    public int sliceHeight;
    public int captureMode;
    public int captureModeFrameNum;
    public double aperture;
    public String device;
    public boolean hybridRaw;
    public String type;
    public int refIndex;
    public int ISO;
    public int shutter;
    public int focus;
}
