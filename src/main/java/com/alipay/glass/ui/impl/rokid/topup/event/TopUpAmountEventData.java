/*
 * Holds the top-up amount screen: amount and original amount as text, a notice, the operator and
 * phone number, and three display flags. TopUpAmountUpdateEvent extends it with a Start or
 * ShowErrorToast type.
 */
package com.alipay.glass.ui.impl.rokid.topup.event;

import com.alipay.glass.globalstate.event.BaseEventData;

/**
 * Data of the top-up amount step.
 */
public class TopUpAmountEventData implements BaseEventData {
    /**
     * Amounts are display text; nothing here compares or formats them.
     */
    private String amount;
    private String originAmount;
    private String notice;
    /**
     * Operator text shown beside the phone number.
     */
    private String operator;
    private String phoneNum;
    /**
     * All three flags default to false when never set, so a sender that omits them gets false.
     */
    private boolean flashPhone;
    private boolean self;
    private boolean repeat;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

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
}
