/*
 * Provides one shared instance through get.
 */
package com.alibaba.ailabs.tg.xbone.utils;

public class EventReport {
    public static EventReport instance = new EventReport();

    private EventReport() {
    }

    /**
     * Creates a new instance if the public field has been set to null.
     */
    public static EventReport get() {
        if (instance == null) {
            instance = new EventReport();
        }
        return instance;
    }

    public void report() {
    }
}
