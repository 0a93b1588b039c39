/*
 * Mutable holder for the order review screen. LuckinOrderUpdateEvent extends it with a Type, so
 * one object says what changed and also carries the screen data. Counts, amounts, distance and
 * time are all kept as display text, never as numbers. The coffees appear both as single-coffee
 * fields and as a list of RokidLuckinCoffeeType rows that RokidLuckinOrderAdapter can show.
 */
package com.alipay.glass.ui.impl.rokid.luckin.event;

import com.alipay.glass.globalstate.event.BaseEventData;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinCoffeeType;
import java.util.List;

/**
 * Data of the order review step: coffees, amounts, shop and pick-up time.
 */
public class LuckinOrderEventData implements BaseEventData {
    private String coffeeName;
    private String coffeeCold;
    /**
     * Text such as "2"; no arithmetic is done on it here.
     */
    private String coffeeNum;
    /**
     * totalAmount and originAmount are independent strings; nothing here derives one from the
     * other, so a sender must fill both.
     */
    private String totalAmount;
    private String originAmount;
    private String shopAddress;
    /**
     * Distance text shown next to shopAddress.
     */
    private String shopAddressDistance;
    private String pickTime;
    private String notice;
    private String titleString;
    /**
     * Text shown as a toast; the subclass has a ShowErrorToast type beside it.
     */
    private String errorToast;
    /**
     * Null until set.
     */
    private List<RokidLuckinCoffeeType> coffeeTypeList;

    public String getCoffeeName() {
        return coffeeName;
    }

    public void setCoffeeName(String coffeeName) {
        this.coffeeName = coffeeName;
    }

    public String getCoffeeCold() {
        return coffeeCold;
    }

    public void setCoffeeCold(String coffeeCold) {
        this.coffeeCold = coffeeCold;
    }

    public String getCoffeeNum() {
        return coffeeNum;
    }

    public void setCoffeeNum(String coffeeNum) {
        this.coffeeNum = coffeeNum;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopAddressDistance() {
        return shopAddressDistance;
    }

    public void setShopAddressDistance(String shopAddressDistance) {
        this.shopAddressDistance = shopAddressDistance;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public String getErrorToast() {
        return errorToast;
    }

    public void setErrorToast(String errorToast) {
        this.errorToast = errorToast;
    }

    public List<RokidLuckinCoffeeType> getCoffeeTypeList() {
        // Returns the stored list itself, so changes made through it reach every holder of this
        // object.
        return coffeeTypeList;
    }

    public void setCoffeeTypeList(List<RokidLuckinCoffeeType> coffeeTypeList) {
        this.coffeeTypeList = coffeeTypeList;
    }
}
