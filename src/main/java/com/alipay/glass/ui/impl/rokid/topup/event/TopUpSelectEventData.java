/*
 * Holds the top-up product selection screen: notice, operator, phone number, spoken text, three
 * display flags and the products as TopUpPrice rows. TopUpSelectUpdateEvent extends it with a
 * Type.
 */
package com.alipay.glass.ui.impl.rokid.topup.event;

import com.alipay.glass.globalstate.event.BaseEventData;
import java.util.List;

/**
 * Data of the top-up product selection step.
 */
public class TopUpSelectEventData implements BaseEventData {
    private String notice;
    private String operator;
    private String phoneNum;
    /**
     * Spelled TTS here but tts in TopUpModifyPhoneEventData, so code copying between the two must
     * map them by hand.
     */
    private String TTS;
    /**
     * Flags default to false when never set.
     */
    private boolean flashPhone;
    private boolean self;
    private boolean repeat;
    /**
     * Null until set; the same list object is passed through.
     */
    private List<TopUpPrice> priceList;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getTTS() {
        return TTS;
    }

    public void setTTS(String TTS) {
        this.TTS = TTS;
    }

    public boolean isFlashPhone() {
        return flashPhone;
    }

    public void setFlashPhone(boolean flashPhone) {
        this.flashPhone = flashPhone;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public List<TopUpPrice> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<TopUpPrice> priceList) {
        this.priceList = priceList;
    }
}
