package com.alipay.coffee.mgr.model;

/**
 * A placed coffee order: its pick-up code and time.
 */
public class CoffeeOrder {
    private String code;
    private String aboutTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAboutTime() {
        return aboutTime;
    }

    public void setAboutTime(String aboutTime) {
        this.aboutTime = aboutTime;
    }
}
