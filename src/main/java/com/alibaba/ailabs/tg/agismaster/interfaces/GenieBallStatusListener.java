package com.alibaba.ailabs.tg.agismaster.interfaces;

import android.view.View;

/**
 * The genie ball view, driven by GenieBallStatusManager through the assistant's states.
 */
public interface GenieBallStatusListener {
    View getGenieBallView();

    boolean isShown();

    void onResidentDefaultStatus();

    void onNonresidentDefaultStatus();

    void onWakeupStatus();

    void onAsrStatus();

    void onTtsStatus();

    void updateGenieText(String genieTxt, boolean verbatim);

    void setGenieBallCallback(GenieBallCallback callback);
}
