/*
 * Coffee shop entry, mapped by fastjson from the shopList array of the shop-select step and from
 * the shopInfo of carts and recommendations.
 */
package com.alipay.coffee.mgr.model;

/**
 * A coffee shop of the ordering service: name, distance, whether it is open and selected.
 */
public class CoffeeShopInfo {
    private String name;
    private String distance;
    /**
     * Both flags default to false when their key is absent, so a shop sent without "shopOpen"
     * reads as closed.
     */
    private boolean currentSelect;
    private boolean shopOpen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(boolean currentSelect) {
        this.currentSelect = currentSelect;
    }

    public boolean isShopOpen() {
        return shopOpen;
    }

    public void setShopOpen(boolean shopOpen) {
        this.shopOpen = shopOpen;
    }
}
