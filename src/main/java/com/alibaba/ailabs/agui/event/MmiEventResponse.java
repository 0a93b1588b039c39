/*
 * Holds a handled flag and optional data text, with static converters to and from a Bundle keyed
 * "handled" and "data". Only the presence of the "handled" key marks a real response, which is how
 * an empty Bundle maps back to null.
 */
package com.alibaba.ailabs.agui.event;

import android.os.Bundle;

/**
 * Answer to an MmiEvent: whether it was handled, and optional data; travels as a Bundle.
 */
public class MmiEventResponse {

    private static final String KEY_HANDLED = "handled";
    private static final String KEY_DATA = "data";

    private boolean handled;
    private String data;

    /**
     * Leaves handled false and data null until set.
     */
    public MmiEventResponse() {
    }

    public MmiEventResponse(boolean handled, String data) {
        this.handled = handled;
        this.data = data;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Null response gives an empty Bundle (read back as null). */
    public static Bundle toBundle(MmiEventResponse response) {
        Bundle bundle = new Bundle();
        if (response != null) {
            bundle.putBoolean(KEY_HANDLED, response.handled);
            bundle.putString(KEY_DATA, response.data);
        }
        return bundle;
    }

    /**
     * Unlike MmiEvent.toEvent, this may return null, so callers must check. A bundle with only
     * "handled" set to true still gives a handled response, with null data.
     */
    public static MmiEventResponse toMmiEventResponse(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_HANDLED)) {
            return null;
        }
        return new MmiEventResponse(bundle.getBoolean(KEY_HANDLED, false), bundle.getString(KEY_DATA));
    }

    @Override
    public String toString() {
        return "MmiEventResponse{handled=" + handled + ", data=" + data + "}";
    }
}
