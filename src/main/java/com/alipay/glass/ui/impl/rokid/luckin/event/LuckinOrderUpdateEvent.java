package com.alipay.glass.ui.impl.rokid.luckin.event;

/**
 * Order step update for the glass UI.
 */
public class LuckinOrderUpdateEvent extends LuckinOrderEventData {
    public enum Type {
        Start,
        Loading,
        ShowErrorToast,
        UpdateNum,
        UpdateShopAddress,
        UpdateSpec
    }

    private final Type type;

    public LuckinOrderUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
