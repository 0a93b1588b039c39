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

    private Type type;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public LuckinBindUpdateEvent() {
    }

    public LuckinBindUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
