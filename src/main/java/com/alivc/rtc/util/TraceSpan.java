/*
 * Holds a span name; begin and end have empty bodies, so calling them records nothing.
 */
package com.alivc.rtc.util;

import android.annotation.SuppressLint;

public class TraceSpan {
    public final String name;

    public TraceSpan(String n) {
        name = n;
    }

    @SuppressLint("UnclosedTrace")
    public void begin(String n) {
    }

    public void end() {
    }
}
