/*
 * Pairs a shop id with remarks text; both start null, since the id is a boxed Long.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class OrderShopParam implements Serializable {

    private Long shopId;
    private String remarks;

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
