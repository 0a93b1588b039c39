/*
 * Mutable payload shared by many glass events, read by UIC in several shapes. payEvent takes
 * amount, shop name, currency, message as title and tipMessage as voice prompt. scanEvent uses
 * message as the scan title. dialog copies the texts, error code, amount, currency, animation
 * settings, auto-exit seconds and ignoreCommandExit into dialog params. order falls back to
 * message as its error toast. Unset fields keep Java defaults (null, 0, false), except openMic.
 */
package com.alipay.glass.globalstate.event;

import com.alipay.glass.ui.event.ScanUIUpdateEvent;

/** The common event data for the glass UI: texts, amount, voice, animation and how the view closes. */
public class NormalEventData implements BaseEventData {
    private ScanUIUpdateEvent.StartType scanStartType;

    public ScanUIUpdateEvent.StartType getScanStartType() {
        return scanStartType;
    }

    public void setScanStartType(ScanUIUpdateEvent.StartType scanStartType) {
        this.scanStartType = scanStartType;
    }

    /**
     * The amount stays a String and is handed unchanged to the pay UI event and the dialog
     * builder. Nothing here parses or formats it, so the producer decides its text.
     */
    private String amount;
    /** Extra parameters for the client's command handling, e.g. sIsDemoMode. */
    private java.util.Map<String, Object> client_command_params;
    /**
     * animInfinite and autoExitTimeInSeconds go only to the dialog builder. An unset
     * autoExitTimeInSeconds reaches it as 0, the int default.
     */
    private boolean animInfinite;
    private int autoExitTimeInSeconds;
    private String currencyType;
    private String currencyTypeName;
    private String errorCode;
    /**
     * Forwarded to GlassUIDialogParams as ignoreCommandExit when UIC builds a dialog from this
     * data.
     */
    private boolean ignoreCommandExit;
    /**
     * The main text of the event. It is the pay and scan UI title and the dialog message. For
     * order events it becomes the error toast when the copied order data gives none.
     */
    private String message;
    /**
     * Starts true, unlike the other booleans, so data that never calls setOpenMic reports the
     * microphone as open.
     */
    private boolean openMic = true;
    private int priority;
    private String sessionId;
    private String shopName;
    private String subMessage;
    /**
     * tipMessage becomes the pay UI's voice input prompt and the dialog's tip line.
     */
    private String tipMessage;
    private String topAnimViewResourceId;
    private String ttsMessage;
    private int voiceId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isAnimInfinite() {
        return animInfinite;
    }

    public void setAnimInfinite(boolean animInfinite) {
        this.animInfinite = animInfinite;
    }

    public int getAutoExitTimeInSeconds() {
        return autoExitTimeInSeconds;
    }

    public void setAutoExitTimeInSeconds(int autoExitTimeInSeconds) {
        this.autoExitTimeInSeconds = autoExitTimeInSeconds;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencyTypeName() {
        return currencyTypeName;
    }

    public void setCurrencyTypeName(String currencyTypeName) {
        this.currencyTypeName = currencyTypeName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isIgnoreCommandExit() {
        return ignoreCommandExit;
    }

    public void setIgnoreCommandExit(boolean ignoreCommandExit) {
        this.ignoreCommandExit = ignoreCommandExit;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public String getTopAnimViewResourceId() {
        return topAnimViewResourceId;
    }

    public void setTopAnimViewResourceId(String topAnimViewResourceId) {
        this.topAnimViewResourceId = topAnimViewResourceId;
    }

    public String getTtsMessage() {
        return ttsMessage;
    }

    public void setTtsMessage(String ttsMessage) {
        this.ttsMessage = ttsMessage;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    @Override
    public String toString() {
        // Lists only five fields because UIC's onEvent logs every event's data through this
        // method. The other fields never appear in that log line.
        return "NormalEventData{message=" + message + ", subMessage=" + subMessage + ", amount=" + amount + ", voiceId=" + voiceId + ", priority=" + priority + "}";
    }

    public java.util.Map<String, Object> getClient_command_params() {
        return client_command_params;
    }

    public void setClient_command_params(java.util.Map<String, Object> client_command_params) {
        this.client_command_params = client_command_params;
    }
}
