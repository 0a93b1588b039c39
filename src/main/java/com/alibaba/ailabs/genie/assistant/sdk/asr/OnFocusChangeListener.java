package com.alibaba.ailabs.genie.assistant.sdk.asr;

/**
 * Told when the client gains or loses the voice focus.
 */
public interface OnFocusChangeListener {
    void onFocusChange(boolean hasFocus);
}
