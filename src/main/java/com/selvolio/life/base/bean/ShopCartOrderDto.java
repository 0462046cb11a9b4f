package com.selvolio.life.base.bean;

import java.io.Serializable;

/**
 * One shop's part of the order being confirmed: its items, grouped by discount, as ShopCartDto
 * has them, and its fare.
 */
public class ShopCartOrderDto extends ShopCartDto implements Serializable {

    private Double transfee;

    public Double getTransfee() {
        return transfee;
    }

    public void setTransfee(Double transfee) {
        this.transfee = transfee;
    }
}
