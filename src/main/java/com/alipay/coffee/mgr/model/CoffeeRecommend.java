/*
 * Payload of the COFFEE_RECOMMEND step: a product list and the shop it applies to, mapped by
 * fastjson and passed to CoffeeHelper.genRecommendEventData.
 */
package com.alipay.coffee.mgr.model;

import java.util.List;

/**
 * Coffees recommended at a shop.
 */
public class CoffeeRecommend {
    private List<CoffeeProduct> products;
    private CoffeeShopInfo shopInfo;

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
}
