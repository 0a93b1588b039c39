/*
 * Carries one payment screen update: a Type plus the text and flags the screen may show. As a
 * mutable bean with a getter and setter for each field, it can be filled step by step before it is
 * sent.
 */
package com.alipay.glass.ui.event;

/**
 * Payment page update for the glass UI: amount, shop and prompts.
 */
public class PayUIUpdateEvent {
    public enum Type {
        Start,
        NeedAmount,
        AmountNeedConfirm,
        AmountConfirmed,
        AmountLimit,
        NfcPayNeedConfirm,
        NfcOpenDoorNeedConfirm,
        PayRequestStarted,
        Success,
        Fail,
        ShowErrorToast
    }

    /**
     * Null when the event comes from the no-argument constructor and setType is never called.
     */
    private Type type;
    /**
     * Kept as text, as is currencyType, so no number formatting happens in this class.
     */
    private String amount;
    private String currencyType;
    private String shopName;
    private String titleString;
    private String voiceInputPromptString;
    private boolean quickMode;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public PayUIUpdateEvent() {
    }

    /**
     * Sets only the type; the strings stay null and quickMode false until set.
     */
    public PayUIUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public String getVoiceInputPromptString() {
        return voiceInputPromptString;
    }

    public void setVoiceInputPromptString(String voiceInputPromptString) {
        this.voiceInputPromptString = voiceInputPromptString;
    }

    public boolean isQuickMode() {
        return quickMode;
    }

    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }
}
