package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * Phone number step update for the glass UI.
 */
public class TopUpModifyPhoneUpdateEvent extends TopUpModifyPhoneEventData {
    public enum Type {
        Start,
        ShowErrorToast
    }

    private Type type;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public TopUpModifyPhoneUpdateEvent() {
    }

    public TopUpModifyPhoneUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
