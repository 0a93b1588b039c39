package com.alipay.glass.ui.impl.rokid.topup.model;

/**
 * A top-up product: its price to pay.
 */
public class TopUpItem {
    private String finalPrice;

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }
}
