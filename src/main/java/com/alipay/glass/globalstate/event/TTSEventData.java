/*
 * Describes one text-to-speech request: a GlassVoiceEnum or free message text, a numeric voice id,
 * a priority, an error flag, a currency name and a microphone flag. disableMic combines openMic
 * with a fixed set of enum values to say whether the microphone should be turned off for this
 * request. setVoiceEnum keeps voiceId in step with the enum, while setVoiceId can override it.
 * Whichever of the two setters runs last decides the stored id.
 */
package com.alipay.glass.globalstate.event;

import com.alipay.glass.ui.voice.GlassVoiceEnum;

/**
 * TTS
 */
public class TTSEventData implements BaseEventData {

    private GlassVoiceEnum voiceEnum;
    private String voiceMsg;
    private int voiceId;
    /**
     * Because this defaults to true, disableMic depends only on the enum until setOpenMic(false)
     * is called.
     */
    private boolean openMic = true;
    /**
     * These two fields are package-private, so code in the same package can read and write them
     * directly as well as through the accessors. They default to false and 1.
     */
    boolean errMsg = false;
    int priority = 1;
    private String transCurrencyName;

    public TTSEventData() {
    }

    /**
     * Assigns voiceEnum directly rather than through setVoiceEnum, so voiceId stays 0 instead of
     * taking the enum's id.
     */
    public TTSEventData(GlassVoiceEnum voiceEnum, String voiceMsg) {
        this.voiceEnum = voiceEnum;
        this.voiceMsg = voiceMsg;
    }

    /**
     * 是否关闭mic
     */
    public boolean disableMic() {
        // With no enum set, the result is false even when openMic is false.
        if (voiceEnum == null) {
            return false;
        }

        // Returns true when openMic is false or when voiceEnum is one of the listed exit,
        // payment-failure, binding and code-prompt voices. For example, openMic true with
        // GV_OK_EXIT gives true, while openMic true with any value not listed gives false.
        return !openMic ||
                (voiceEnum == GlassVoiceEnum.GV_SCAN_TIMEOUT_EXIT_PAY) ||
                (voiceEnum == GlassVoiceEnum.GV_OK_EXIT) ||
                (voiceEnum == GlassVoiceEnum.GV_NEAR_OVERTIME_EXIT) ||
                (voiceEnum == GlassVoiceEnum.GV_DEMO_MODE_FAIL) ||
                (voiceEnum == GlassVoiceEnum.GV_PAY_FAIL_EXCEED_LIMIT) ||
                (voiceEnum == GlassVoiceEnum.GV_PAY_FAIL_INSUFFICIENT_BALANCE) ||
                (voiceEnum == GlassVoiceEnum.GV_PAY_FAIL_PAYFUNCTION_ALREADY_CLOSE) ||
                (voiceEnum == GlassVoiceEnum.GV_PAY_FAIL_USE_PHONE_ALIPAY) ||
                (voiceEnum == GlassVoiceEnum.GV_PAY_TIMEOUT_TRY_LATER) ||
                (voiceEnum == GlassVoiceEnum.GV_PAY_UNKNOWN_CONFIRM_WITH_MERCHANT) ||
                (voiceEnum == GlassVoiceEnum.GV_EXIT_PAY) ||
                (voiceEnum == GlassVoiceEnum.GV_CHECK_NOTSELF_OPERATE) ||
                (voiceEnum == GlassVoiceEnum.GV_PAYSERVICE_INTERRUPT) ||
                (voiceEnum == GlassVoiceEnum.GV_PAY_NON_NETWORK) ||
                (voiceEnum == GlassVoiceEnum.GV_START_BINDING_ON_PHONE) ||
                (voiceEnum == GlassVoiceEnum.GV_BIND_FAILED) ||
                (voiceEnum == GlassVoiceEnum.GV_BIND_SUCCESS) ||
                (voiceEnum == GlassVoiceEnum.GV_BIND_MINAPP_DISCONNECT) ||
                (voiceEnum == GlassVoiceEnum.GV_EXIT_BINDING) ||
                (voiceEnum == GlassVoiceEnum.GV_PLEASE_LOOK_ALIPAYCODE) ||
                (voiceEnum == GlassVoiceEnum.GV_SCAN_NO_BIND_GENIE) ||
                (voiceEnum == GlassVoiceEnum.GV_PLEASE_LOOK_ALIPAYCODE_GENIE) ||
                (voiceEnum == GlassVoiceEnum.GV_AMOUNT_LIMIT_DAILY) ||
                (voiceEnum == GlassVoiceEnum.GV_PLEASE_LOOK_BICYCLE_CODE) ||
                (voiceEnum == GlassVoiceEnum.GV_INVLIAD_QRCODE_SCAN_BICYCLE_QRCODE)||
                (voiceEnum == GlassVoiceEnum.GV_TOP_UP_EXIT);
    }

    public int getPriority() {
        return this.priority;
    }

    public String getTransCurrencyName() {
        return this.transCurrencyName;
    }

    public GlassVoiceEnum getVoiceEnum() {
        return this.voiceEnum;
    }

    public int getVoiceId() {
        return this.voiceId;
    }

    public String getVoiceMsg() {
        return this.voiceMsg;
    }

    public boolean isErrMsg() {
        return this.errMsg;
    }

    public void setErrMsg(boolean errMsg) {
        this.errMsg = errMsg;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTransCurrencyName(String transCurrencyName) {
        this.transCurrencyName = transCurrencyName;
    }

    /**
     * voiceEnum is assigned before getVoiceId is called, so a null argument leaves voiceEnum null
     * and then throws NullPointerException. A later setVoiceId call replaces the id taken from the
     * enum.
     */
    public void setVoiceEnum(GlassVoiceEnum ttsVoiceEnum) {
        this.voiceEnum = ttsVoiceEnum;
        this.voiceId = ttsVoiceEnum.getVoiceId();
    }

    /**
     * Changes only the id and leaves voiceEnum as it is, so the two can then differ.
     */
    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public void setVoiceMsg(String voiceMsg) {
        this.voiceMsg = voiceMsg;
    }

    /**
     * openMic is not included in this text.
     */
    public String toString() {
        return "TTSEventData{voiceEnum=" + this.voiceEnum + ", voiceMsg=\'" + this.voiceMsg + '\'' + ", voiceId=" + this.voiceId + ", errMsg=" + this.errMsg + ", priority=" + this.priority + ", transCurrencyName=\'" + this.transCurrencyName + '\'' + '}';
    }
}
