package com.alipay.glass.ui.impl.rokid.luckin.event;

/**
 * Shop selection update for the glass UI.
 */
public class LuckinShopAddressUpdateEvent extends LuckinShopAddressEventData {
    public enum Type {
        Start,
        ShowErrorToast,
        SelectShopConfirm
    }

    private Type type;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public LuckinShopAddressUpdateEvent() {
    }

    public LuckinShopAddressUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
