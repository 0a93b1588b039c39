package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * Product selection update for the glass UI.
 */
public class TopUpSelectUpdateEvent extends TopUpSelectEventData {
    public enum Type {
        Start,
        ShowErrorToast
    }

    private Type type;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public TopUpSelectUpdateEvent() {
    }

    public TopUpSelectUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
