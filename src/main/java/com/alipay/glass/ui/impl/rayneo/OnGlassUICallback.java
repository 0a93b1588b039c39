package com.alipay.glass.ui.impl.rayneo;

/** What a glass UI asks of the SDK: exit on a UI command, restart the scan prompt, hand on a key press. */
public interface OnGlassUICallback {
    void doCommandExit(String prefix);

    void doStartScanVoiceTask();

    void onKeyEvent(int keyCode);
}
