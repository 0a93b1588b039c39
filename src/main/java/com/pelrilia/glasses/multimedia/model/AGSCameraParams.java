package com.pelrilia.glasses.multimedia.model;

/**
 * Options of one photo: wanted size (0 for the camera's default) and zoom ratio (1 for none).
 */
public class AGSCameraParams {
    public int width;
    public int height;
    public float zoomRatio = 1.0f;
}
