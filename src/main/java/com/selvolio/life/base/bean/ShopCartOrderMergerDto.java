/*
 * Holds a whole order confirmation: one address, a list of ShopCartOrderDto parts, a total and a
 * totalCount. The total is stored as given; nothing here sums it from the parts or their fares.
 * All four fields are object types, so each reads as null until set.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCartOrderMergerDto implements Serializable {

    private UserAddr userAddr;
    private List<ShopCartOrderDto> shopCartOrders;
    private Double total;
    private Integer totalCount;

    public UserAddr getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(UserAddr userAddr) {
        this.userAddr = userAddr;
    }

    public List<ShopCartOrderDto> getShopCartOrders() {
        return shopCartOrders;
    }

    public void setShopCartOrders(List<ShopCartOrderDto> shopCartOrders) {
        this.shopCartOrders = shopCartOrders;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
