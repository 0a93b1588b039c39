package com.alibaba.jsi.standard;

/**
 * A JavaScript context of an engine: the scope values live in. Its values are tracked by
 * ResourceTracker until they are deleted.
 */
public class JSContext {
    private final JSEngine engine;

    public JSContext(JSEngine engine) {
        this.engine = engine;
    }

    public JSEngine getEngine() {
        return engine;
    }
}
