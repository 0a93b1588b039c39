package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * Binding step update of top-up for the glass UI.
 */
public class TopUpBindUpdateEvent extends com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindEventData {
    public enum Type {
        StartVoiceBind,
        Exit,
        Success,
        Fail
    }

    private final Type type;

    public TopUpBindUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
