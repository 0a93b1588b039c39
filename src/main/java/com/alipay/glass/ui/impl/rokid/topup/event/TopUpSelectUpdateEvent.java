package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * Product selection update for the glass UI.
 */
public class TopUpSelectUpdateEvent extends TopUpSelectEventData {
    public enum Type {
        Start,
        ShowErrorToast
    }

    private final Type type;

    public TopUpSelectUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
