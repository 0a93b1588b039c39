package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * Top-up amount update for the glass UI.
 */
public class TopUpAmountUpdateEvent extends TopUpAmountEventData {
    public enum Type {
        Start,
        ShowErrorToast
    }

    private Type type;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public TopUpAmountUpdateEvent() {
    }

    public TopUpAmountUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
