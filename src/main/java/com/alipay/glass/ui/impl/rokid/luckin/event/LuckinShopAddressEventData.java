/*
 * Holds the shop choices as RokidLuckinShop rows and an error toast text.
 * LuckinShopAddressUpdateEvent extends it with a Type.
 */
package com.alipay.glass.ui.impl.rokid.luckin.event;

import com.alipay.glass.globalstate.event.BaseEventData;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinShop;
import java.util.List;

/**
 * Data of the shop selection step.
 */
public class LuckinShopAddressEventData implements BaseEventData {
    /**
     * Null until set; the list object is shared, not copied.
     */
    private List<RokidLuckinShop> shopList;
    private String errorToast;

    public List<RokidLuckinShop> getShopList() {
        return shopList;
    }

    public void setShopList(List<RokidLuckinShop> shopList) {
        this.shopList = shopList;
    }

    public String getErrorToast() {
        return errorToast;
    }

    public void setErrorToast(String errorToast) {
        this.errorToast = errorToast;
    }
}
