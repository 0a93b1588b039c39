/*
 * Holds the recommendation screen: the shop name and distance text, an error toast text, and the
 * recommended coffees as RokidLuckinCoffeeType rows. LuckinRecomUpdateEvent extends it with a Type
 * naming the change.
 */
package com.alipay.glass.ui.impl.rokid.luckin.event;

import com.alipay.glass.globalstate.event.BaseEventData;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinCoffeeType;
import java.util.List;

/**
 * Data of the recommendation step: shop and its coffees.
 */
public class LuckinRecomEventData implements BaseEventData {
    private String shopName;
    private String distance;
    private String errorToast;
    /**
     * Null until set; the getter and setter pass the same list object through, so later changes to
     * it reach this event.
     */
    private List<RokidLuckinCoffeeType> coffeeTypes;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getErrorToast() {
        return errorToast;
    }

    public void setErrorToast(String errorToast) {
        this.errorToast = errorToast;
    }

    public List<RokidLuckinCoffeeType> getCoffeeTypes() {
        return coffeeTypes;
    }

    public void setCoffeeTypes(List<RokidLuckinCoffeeType> coffeeTypes) {
        this.coffeeTypes = coffeeTypes;
    }
}
