package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * Top-up amount update for the glass UI.
 */
public class TopUpAmountUpdateEvent extends TopUpAmountEventData {
    public enum Type {
        Start,
        ShowErrorToast
    }

    private final Type type;

    public TopUpAmountUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
