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

    private Type type;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public LuckinOrderUpdateEvent() {
    }

    public LuckinOrderUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
