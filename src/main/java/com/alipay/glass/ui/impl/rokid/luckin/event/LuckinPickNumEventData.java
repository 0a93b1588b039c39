/*
 * Holds the pick-up number and time as text, how many seconds the screen stays before closing, and
 * whether exit commands are ignored. LuckinPickNumUpdateEvent extends it without adding fields.
 */
package com.alipay.glass.ui.impl.rokid.luckin.event;

import com.alipay.glass.globalstate.event.BaseEventData;

/**
 * Data of the pick-up number screen and when it closes itself.
 */
public class LuckinPickNumEventData implements BaseEventData {
    private String pickNum;
    private String pickTime;
    /**
     * In seconds; it stays 0 when never set, so the sender must set it explicitly.
     */
    private int autoExitTimeInSeconds;
    /**
     * Defaults to false when never set.
     */
    private boolean ignoreCommandExit;

    public String getPickNum() {
        return pickNum;
    }

    public void setPickNum(String pickNum) {
        this.pickNum = pickNum;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public int getAutoExitTimeInSeconds() {
        return autoExitTimeInSeconds;
    }

    public void setAutoExitTimeInSeconds(int autoExitTimeInSeconds) {
        this.autoExitTimeInSeconds = autoExitTimeInSeconds;
    }

    public boolean isIgnoreCommandExit() {
        return ignoreCommandExit;
    }

    public void setIgnoreCommandExit(boolean ignoreCommandExit) {
        this.ignoreCommandExit = ignoreCommandExit;
    }
}
