/*
 * Holds four int counters, unPay, payed, consignment and success, each behind a plain getter and
 * setter. Being primitives they read as 0 until set and can never be null, so callers can show
 * them without a null check.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class OrderCountData implements Serializable {

    private int unPay;
    private int payed;
    private int consignment;
    private int success;

    public int getUnPay() {
        return unPay;
    }

    public void setUnPay(int unPay) {
        this.unPay = unPay;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public int getConsignment() {
        return consignment;
    }

    public void setConsignment(int consignment) {
        this.consignment = consignment;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
