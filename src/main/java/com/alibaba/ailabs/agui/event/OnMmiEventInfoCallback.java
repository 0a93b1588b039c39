package com.alibaba.ailabs.agui.event;

import com.alibaba.ailabs.agui.mmi.MmiInfo;

/**
 * Supplies the MMI state (voice/gesture settings) of the front screen.
 */
public interface OnMmiEventInfoCallback {
    MmiInfo onGetEventInfo();
}
