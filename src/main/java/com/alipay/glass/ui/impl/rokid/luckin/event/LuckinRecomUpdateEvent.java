package com.alipay.glass.ui.impl.rokid.luckin.event;

/**
 * Recommendation step update for the glass UI.
 */
public class LuckinRecomUpdateEvent extends LuckinRecomEventData {
    public enum Type {
        Start,
        ShowErrorToast,
        SelectTypeConfirm
    }

    private final Type type;

    public LuckinRecomUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
