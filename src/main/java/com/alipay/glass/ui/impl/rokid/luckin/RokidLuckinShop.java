/*
 * Plain mutable holder for one shop row of the shop selection list: display name, distance text,
 * and flags for selected, open and recent. LuckinShopAddressEventData carries a list of these.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

/**
 * A shop line as the glass UI shows it.
 */
public class RokidLuckinShop {
    private String name;
    /**
     * Text as shown, not a number; nothing here parses or sorts by it.
     */
    private String distance;
    private boolean currentSelect;
    private boolean shopOpen;
    private boolean recent;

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

    public boolean isRecent() {
        return recent;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }
}
