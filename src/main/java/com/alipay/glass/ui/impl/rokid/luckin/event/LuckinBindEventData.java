/*
 * Carries the bound phone number and the voice input prompt text of the binding step.
 * LuckinBindUpdateEvent and TopUpBindUpdateEvent both extend it, so coffee and top-up binding
 * share these fields.
 */
package com.alipay.glass.ui.impl.rokid.luckin.event;

import com.alipay.glass.globalstate.event.BaseEventData;

/**
 * Data of the phone-number binding step of coffee ordering.
 */
public class LuckinBindEventData implements BaseEventData {
    private String bindPhone;
    private String voiceInputPromptString;

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getVoiceInputPromptString() {
        return voiceInputPromptString;
    }

    public void setVoiceInputPromptString(String voiceInputPromptString) {
        this.voiceInputPromptString = voiceInputPromptString;
    }
}
