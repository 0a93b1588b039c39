/*
 * Holds the phone number input screen of top-up: the number so far, a notice, the text to speak,
 * and flags about how this update came about. TopUpModifyPhoneUpdateEvent extends it with a Type.
 */
package com.alipay.glass.ui.impl.rokid.topup.event;

import com.alipay.glass.globalstate.event.BaseEventData;

/**
 * Data of the phone number input step of top-up.
 */
public class TopUpModifyPhoneEventData implements BaseEventData {
    /**
     * Kept as text, so a leading zero or a partly spoken number survives unchanged.
     */
    private String phone;
    private String notice;
    /**
     * Spoken text, separate from the notice shown on screen.
     */
    private String tts;
    /**
     * Each of these flags defaults to false when never set; nothing here keeps them consistent
     * with each other or with phone.
     */
    private boolean clear;
    private boolean complete;
    private boolean fromChange;
    private boolean fromClearNum;
    private boolean repeat;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isFromChange() {
        return fromChange;
    }

    public void setFromChange(boolean fromChange) {
        this.fromChange = fromChange;
    }

    public boolean isFromClearNum() {
        return fromClearNum;
    }

    public void setFromClearNum(boolean fromClearNum) {
        this.fromClearNum = fromClearNum;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
