/*
 * Holds an event code and its JSON data text, with static converters to and from a Bundle under
 * the keys "code" and "data".
 */
package com.alibaba.ailabs.agui.event;

import android.os.Bundle;

/**
 * A multi-modal interaction event: an event code and its JSON data; travels as a Bundle.
 */
public class MmiEvent {

    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * A null event gives an empty Bundle, which toEvent reads back as a plain event rather than
     * null.
     */
    public static Bundle toBundle(MmiEvent event) {
        Bundle bundle = new Bundle();
        if (event != null) {
            bundle.putInt(KEY_CODE, event.code);
            bundle.putString(KEY_DATA, event.data);
        }
        return bundle;
    }

    /**
     * Never returns null. A null bundle, or a missing key, gives code 0 and null data, so a
     * missing event cannot be told apart from one with code 0.
     */
    public static MmiEvent toEvent(Bundle bundle) {
        MmiEvent event = new MmiEvent();
        if (bundle != null) {
            event.code = bundle.getInt(KEY_CODE, 0);
            event.data = bundle.getString(KEY_DATA);
        }
        return event;
    }

    @Override
    public String toString() {
        return "MmiEvent{code=" + code + ", data=" + data + "}";
    }
}
