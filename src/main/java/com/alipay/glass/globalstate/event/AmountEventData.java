/*
 * Holds the data for an amount-confirmation event: the amount, merchant name, display currency and
 * its names, the title, tip and TTS texts, a quick-mode flag and a voice id. All values are kept
 * as plain fields with getters and setters, and it implements BaseEventData. No field depends on
 * another, and nothing is validated or converted. The caller fills the object and a reader takes
 * the values out, so setters can be called in any order.
 */
package com.alipay.glass.globalstate.event;

/**
 * 确认既定金额DO
 */
public class AmountEventData implements BaseEventData{
    /**
     * 小程序Id
     */
    private String appId;
    /**
     * sessionId
     */
    private String sessionId;
    /**
     * 金额
     */
    private String amount;
    /**
     * 商户名称
     */
    private String shopName;
    /**
     * [金额]Hologram展示币种
     */
    private String currencyType = "¥";  // default
    /**
     * [金额]Hologram展示币种名称
     */
    private String currencyTypeName;
    /**
     * [金额]大块金额语音支持币种类型
     */
    private String currencyVoiceTypeName;
    /**
     * [文案]支付标题
     */
    private String title;
    /**
     * [文案]TTS文案
     */
    private String ttsMessage;
    /**
     * [文案]金额下方提示
     */
    private String tipMessage;
    /**
     * DEMO金额模式标识
     */
    private boolean quickMode;
    /**
     * TTS语音类型
     */
    private int voiceId;

    /**
     * Every string field starts null except currencyType, which keeps its "¥" default. quickMode
     * starts false and voiceId starts 0.
     */
    public AmountEventData() {
    }

    /**
     * Sets only the four display fields. appId, sessionId, the currency names, ttsMessage,
     * quickMode and voiceId keep their defaults until their setters are called.
     */
    public AmountEventData(String amount, String shopName, String title, String tipMessage) {
        this.amount = amount;
        this.shopName = shopName;
        this.title = title;
        this.tipMessage = tipMessage;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCurrencyType() {
        return this.currencyType;
    }

    public String getCurrencyTypeName() {
        return this.currencyTypeName;
    }

    public String getCurrencyVoiceTypeName() {
        return this.currencyVoiceTypeName;
    }

    public String getShopName() {
        return this.shopName;
    }

    public String getTipMessage() {
        return this.tipMessage;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTtsMessage() {
        return this.ttsMessage;
    }

    public int getVoiceId() {
        return this.voiceId;
    }

    public boolean isQuickMode() {
        return this.quickMode;
    }

    /**
     * The amount is stored exactly as given, with no parsing or format check, so "12.50" and any
     * other text are held the same way.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Passing null replaces the "¥" default with null, and nothing restores the default
     * afterwards.
     */
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setCurrencyTypeName(String currencyTypeName) {
        this.currencyTypeName = currencyTypeName;
    }

    public void setCurrencyVoiceTypeName(String currencyVoiceTypeName) {
        this.currencyVoiceTypeName = currencyVoiceTypeName;
    }

    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTtsMessage(String ttsMessage) {
        this.ttsMessage = ttsMessage;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    /**
     * Prints every field, including sessionId. Numeric and boolean values are concatenated
     * directly, and a null field prints as the word null.
     */
    public String toString() {
        return "AmountEventData{appId=\'" + this.appId + '\'' + ", sessionId=\'" + this.sessionId + '\'' + ", amount=\'" + this.amount + '\'' + ", shopName=\'" + this.shopName + '\'' + ", currencyType=\'" + this.currencyType + '\'' + ", currencyTypeName=\'" + this.currencyTypeName + '\'' + ", currencyVoiceTypeName=\'" + this.currencyVoiceTypeName + '\'' + ", title=\'" + this.title + '\'' + ", ttsMessage=\'" + this.ttsMessage + '\'' + ", tipMessage=\'" + this.tipMessage + '\'' + ", quickMode=" + this.quickMode + ", voiceId=\'" + this.voiceId + '\'' + '}';
    }
}
