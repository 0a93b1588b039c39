/*
 * Single coffee line item, mapped by fastjson from the products arrays of CoffeeCart and
 * CoffeeRecommend. Absent keys leave name, specifications and price null and quantity 0.
 */
package com.alipay.coffee.mgr.model;

/**
 * A coffee of a cart or recommendation: name, specifications, quantity and price.
 */
public class CoffeeProduct {
    private String name;
    private String specifications;
    private int quantity;
    /**
     * Nested object. A product sent without "price" leaves this null, so readers must check it
     * before using the amounts.
     */
    private Price price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    /** Prices of one coffee: list price and the price to pay after discounts. */
    public static class Price {
        /**
         * Doubles from the JSON numbers. An absent key leaves 0.0, which cannot be told apart from
         * a real zero price.
         */
        private double initialPrice;
        private double estimatePrice;

        public double getInitialPrice() {
            return initialPrice;
        }

        public void setInitialPrice(double initialPrice) {
            this.initialPrice = initialPrice;
        }

        public double getEstimatePrice() {
            return estimatePrice;
        }

        public void setEstimatePrice(double estimatePrice) {
            this.estimatePrice = estimatePrice;
        }
    }
}
