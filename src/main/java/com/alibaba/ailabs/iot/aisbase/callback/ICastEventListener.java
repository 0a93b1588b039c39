/*
 * Single-method listener that receives a cast event as text.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

public interface ICastEventListener {
    void onCastEvent(String text);
}
