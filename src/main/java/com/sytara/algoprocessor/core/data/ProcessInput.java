/*
 * Mutable bundle of one algorithm call's input: handle, frame geometry and format, plus images
 * given as byte arrays, wrapped objects or file paths.
 */
package com.sytara.algoprocessor.core.data;

import java.util.List;

public class ProcessInput {
    public long handle;
    public int width;
    public int height;
    public int frameId;
    public int format;
    public long timestamp;
    public byte[][] inputImages;
    public List<ProcessImage> images;
    public List<String> files;
    public int imgNum;
    public int inputFormatType;
}
