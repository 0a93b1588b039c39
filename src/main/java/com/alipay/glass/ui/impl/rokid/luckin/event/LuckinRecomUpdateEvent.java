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

    private Type type;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public LuckinRecomUpdateEvent() {
    }

    public LuckinRecomUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
