package com.alibaba.jsi.standard;

/**
 * A JavaScript engine instance; templates are bound to it.
 */
public class JSEngine {
    private final String name;

    public JSEngine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
