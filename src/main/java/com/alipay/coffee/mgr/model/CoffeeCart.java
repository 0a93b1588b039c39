/*
 * Coffee cart data that CoffeeSDKImpl fills with fastjson's toJavaObject from a message payload,
 * for both cart-add and order-review steps. JSON keys are matched to these properties by name
 * through the accessors. A key that is absent leaves its field null, or 0 for productAmount.
 */
package com.alipay.coffee.mgr.model;

import java.util.List;

/**
 * The cart of a coffee order: its products, shop, totals, pick-up time and notice.
 */
public class CoffeeCart {
    private List<CoffeeProduct> products;
    private CoffeeShopInfo shopInfo;
    /**
     * Kept as text, exactly as the agent sends it. Nothing here parses or adds up prices.
     */
    private String totalPrice;
    private int productAmount;
    private String aboutTime;
    private String notice;

    public List<CoffeeProduct> getProducts() {
        return products;
    }

    public void setProducts(List<CoffeeProduct> products) {
        this.products = products;
    }

    public CoffeeShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(CoffeeShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }

    public String getAboutTime() {
        return aboutTime;
    }

    public void setAboutTime(String aboutTime) {
        this.aboutTime = aboutTime;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
