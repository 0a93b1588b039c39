/*
 * Model of the top-up offer for one phone number. It holds price and final price as text, a
 * notice, three flags, the number and sub-operator in a nested MobileInfo, and the products as
 * TopUpItem entries that each carry a finalPrice. Nothing here converts it to the event data
 * classes; any mapping is done by the caller.
 */
package com.alipay.glass.ui.impl.rokid.topup.model;

import java.util.List;

/**
 * Top-up products offered for a phone number.
 */
public class TopUpSelect {
    /**
     * price and finalPrice are independent strings; no rule here ties them together or to
     * discount.
     */
    private String price;
    private String finalPrice;
    private String notice;
    /**
     * Booleans default to false when never set.
     */
    private boolean discount;
    private boolean myNum;
    private boolean repeat;
    /**
     * Null until set, so readers of getMobileInfo().getMobile() must check for null first.
     */
    private MobileInfo mobileInfo;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<TopUpItem> topUpItems;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public boolean isMyNum() {
        return myNum;
    }

    public void setMyNum(boolean myNum) {
        this.myNum = myNum;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public MobileInfo getMobileInfo() {
        return mobileInfo;
    }

    public void setMobileInfo(MobileInfo mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    public List<TopUpItem> getTopUpItems() {
        return topUpItems;
    }

    public void setTopUpItems(List<TopUpItem> topUpItems) {
        this.topUpItems = topUpItems;
    }

    /** The phone number to top up and its operator. */
    public static class MobileInfo {
        /**
         * Text as received; it is neither validated nor normalized here.
         */
        private String mobile;
        private String subOperator;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSubOperator() {
            return subOperator;
        }

        public void setSubOperator(String subOperator) {
            this.subOperator = subOperator;
        }
    }
}
