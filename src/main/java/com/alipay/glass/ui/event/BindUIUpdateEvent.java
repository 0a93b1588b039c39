package com.alipay.glass.ui.event;

/**
 * Binding page update for the glass UI.
 */
public class BindUIUpdateEvent {
    public enum Type {
        StartVoiceBind,
        Exit,
        Success,
        Fail
    }

    private final Type type;

    public BindUIUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
