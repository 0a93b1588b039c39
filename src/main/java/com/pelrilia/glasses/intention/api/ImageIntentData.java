package com.pelrilia.glasses.intention.api;

/**
 * An image handed to the intention library.
 */
public class ImageIntentData {
    public long timeMillis;
    public byte[] data;
    public int width;
    public int height;
}
