/*
 * A mutable value object for one vision client: id, key, image width and height, output Surface, a
 * center flag and an integer scene mode. VisionSvr fills every field from a start request.
 * VisionClient later changes the size, surface, center flag and mode. Its toString text appears in
 * nearly every log line of the service.
 */
package com.alibaba.ailabs.geniesdk.ave.vision;

import android.view.Surface;

public class VisionInfo {
    private String clientId;
    private String clientKey;
    private int width;
    private int height;
    private Surface surface;
    private boolean isCenter;

    /**
     * Scene modes as passed in the request's "m" value. The field below starts at 0, which is
     * SCENE_MODE_DEFAULT.
     */
    public static final int SCENE_MODE_DEFAULT = 0;
    public static final int SCENE_MODE_MONITOR = 1;
    public static final int SCENE_MODE_VOIP = 2;
    private int mode = 0;

    public String getClientId() {
        return clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public int getHeight() {
        return height;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Maps the numeric mode to a key string. Any value other than 1 or 2 falls through to
     * "DefaultSense"; for example, mode 7 gives "DefaultSense".
     */
    public String getModeKey() {
        if (mode == SCENE_MODE_MONITOR) {
            return "MonitorSense";
        } else if (mode == SCENE_MODE_VOIP) {
            return "VoipSense";
        }
        return "DefaultSense";
    }

    public Surface getSurface() {
        return surface;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCenter() {
        return isCenter;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints the mode as its number, not its key, and prints the Surface through its own toString.
     */
    @Override
    public String toString() {
        return "VisionInfo{" +
                "clientId='" + clientId +
                "'clientKey='" + clientKey + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", surface=" + surface +
                ", isCenter=" + isCenter +
                ", mode=" + mode +
                '}';
    }
}
