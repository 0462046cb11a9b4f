package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One shop's part of the order being confirmed: its items, grouped by discount, and its fare.
 */
public class ShopCartOrderDto implements Serializable {

    private List<ShopCartItemDiscountDto> shopCartItemDiscounts;
    private Double transfee;

    public List<ShopCartItemDiscountDto> getShopCartItemDiscounts() {
        return shopCartItemDiscounts;
    }

    public void setShopCartItemDiscounts(List<ShopCartItemDiscountDto> shopCartItemDiscounts) {
        this.shopCartItemDiscounts = shopCartItemDiscounts;
    }

    public Double getTransfee() {
        return transfee;
    }

    public void setTransfee(Double transfee) {
        this.transfee = transfee;
    }
}
