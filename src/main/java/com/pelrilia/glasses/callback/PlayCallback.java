package com.pelrilia.glasses.callback;

/** Told when a playback the host started has finished, with its result code. */
public interface PlayCallback {
    void finish(int code);
}
