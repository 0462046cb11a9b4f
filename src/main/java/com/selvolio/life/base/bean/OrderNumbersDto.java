/*
 * Serializable holder for one orderNumbers string, set and read through its plain accessors.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class OrderNumbersDto implements Serializable {

    private String orderNumbers;

    public String getOrderNumbers() {
        return orderNumbers;
    }

    public void setOrderNumbers(String orderNumbers) {
        this.orderNumbers = orderNumbers;
    }
}
