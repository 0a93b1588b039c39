package com.alipay.glass.ui.impl.rokid.luckin.event;

/**
 * Binding step update for the glass UI.
 */
public class LuckinBindUpdateEvent extends LuckinBindEventData {
    public enum Type {
        StartVoiceBind,
        Exit,
        Success,
        Fail
    }

    private final Type type;

    public LuckinBindUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
