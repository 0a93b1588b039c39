package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * Phone number step update for the glass UI.
 */
public class TopUpModifyPhoneUpdateEvent extends TopUpModifyPhoneEventData {
    public enum Type {
        Start,
        ShowErrorToast
    }

    private final Type type;

    public TopUpModifyPhoneUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
