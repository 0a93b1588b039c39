/*
 * Plain mutable holder for one coffee row: display text for name, count, specifications and both
 * prices, plus the recently-ordered flag. Lists of it travel in the order and recommendation event
 * data and are shown by RokidLuckinOrderAdapter.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

/**
 * A coffee line as the glass UI shows it.
 */
public class RokidLuckinCoffeeType {
    private String name;
    /**
     * Kept as text; the order adapter prefixes it with "x", so "2" shows as "x2".
     */
    private String coffeeNum;
    private String specifications;
    private String originAmount;
    /**
     * The order adapter shows this value, not originAmount, as "¥ " + amount.
     */
    private String amount;
    /** True for a coffee the user ordered recently; its row then shows the recently-ordered mark. */
    private boolean isRecently;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoffeeNum() {
        return coffeeNum;
    }

    public void setCoffeeNum(String coffeeNum) {
        this.coffeeNum = coffeeNum;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Named getIsRecently to pair with setIsRecently; renaming only one of them splits the bean
     * property they share.
     */
    public boolean getIsRecently() {
        return isRecently;
    }

    public void setIsRecently(boolean isRecently) {
        this.isRecently = isRecently;
    }
}
