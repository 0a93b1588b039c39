package com.pelrilia.glasses.intention.api;

/**
 * Told whether the wearer is gazing at something (from the always-on camera frames).
 */
public interface GazeCallback {
    void gazeHandle(boolean isGazing);
}
