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

    private final Type type;

    public LuckinShopAddressUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
