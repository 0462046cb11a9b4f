/*
 * Holds one group of cart rows as a list of ShopCartInfo; ShopCartDto keeps a list of these
 * groups.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCartItemDiscountDto implements Serializable {

    private List<ShopCartInfo> shopCartItems;

    public List<ShopCartInfo> getShopCartItems() {
        return shopCartItems;
    }

    public void setShopCartItems(List<ShopCartInfo> shopCartItems) {
        this.shopCartItems = shopCartItems;
    }
}
