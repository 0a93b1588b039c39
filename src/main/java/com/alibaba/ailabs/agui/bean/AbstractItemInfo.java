package com.alibaba.ailabs.agui.bean;

import org.json.JSONObject;

/**
 * One part of the MMI state: copied from a kept state, and written as JSON either whole or as the
 * change against an earlier state.
 */
public abstract class AbstractItemInfo<T extends AbstractItemInfo<T>> {

    public abstract void getCopy(T pKeep);

    public abstract JSONObject toEventJson();

    public abstract JSONObject toEventJson(T pBefore);

    /** Whether a change can be sent as the difference against the earlier state. */
    public boolean isSupportIncrement() {
        return true;
    }
}
