package com.alibaba.ailabs.geniesdk.rom;

/**
 * Device ROM controls the assistant asks for (set by the app on AguiCtx).
 */
public interface IRom {
    void setStandby();

    void setMute(boolean mute);
}
