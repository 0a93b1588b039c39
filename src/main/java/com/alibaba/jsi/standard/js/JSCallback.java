package com.alibaba.jsi.standard.js;

/**
 * Java code that a function or object made from a Template runs when JavaScript calls it; the
 * engine hands it over with the template command and calls it back from the native side.
 */
public interface JSCallback {
}
