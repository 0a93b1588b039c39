package com.alipay.glass.ui.impl.rokid.topup.event;

/**
 * A top-up amount as the glass UI lists it.
 */
public class TopUpPrice {
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
