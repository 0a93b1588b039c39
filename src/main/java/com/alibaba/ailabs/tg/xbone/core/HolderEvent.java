package com.alibaba.ailabs.tg.xbone.core;

/**
 * An event a view holder posts to its listener: a name and its data.
 */
public class HolderEvent {
    private final String name;
    private final Object data;

    public HolderEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }
}
