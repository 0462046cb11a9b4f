/*
 * Wraps a list of ShopCartItemDiscountDto groups; ShopCartOrderDto extends it to add a fare. The
 * list is stored and returned as given, with no copy.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCartDto implements Serializable {

    private List<ShopCartItemDiscountDto> shopCartItemDiscounts;

    public List<ShopCartItemDiscountDto> getShopCartItemDiscounts() {
        return shopCartItemDiscounts;
    }

    public void setShopCartItemDiscounts(List<ShopCartItemDiscountDto> shopCartItemDiscounts) {
        this.shopCartItemDiscounts = shopCartItemDiscounts;
    }
}
