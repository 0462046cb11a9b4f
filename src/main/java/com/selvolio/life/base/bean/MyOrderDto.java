/*
 * Serializable order summary: a list of item beans, the order number, the actual total and a
 * status, each read and written through plain accessors.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderDto implements Serializable {

    private List<MyOrderItemDto> orderItemDtos;//订单商品列表

    private String orderNumber;//订单编号

    /**
     * Held as a Double, so it may be null and a caller unboxing it to double would throw a
     * NullPointerException.
     */
    private Double actualTotal;//实际总计

    /**
     * No status values are defined in this class; any Integer, or null, is kept.
     */
    private Integer status;

    public List<MyOrderItemDto> getOrderItemDtos() {
        return orderItemDtos;
    }

    public void setOrderItemDtos(List<MyOrderItemDto> orderItemDtos) {
        this.orderItemDtos = orderItemDtos;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Double getActualTotal() {
        return actualTotal;
    }

    public void setActualTotal(Double actualTotal) {
        this.actualTotal = actualTotal;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MyOrderDto{" +
                "orderItemDtos=" + orderItemDtos +
                ", orderNumber='" + orderNumber + '\'' +
                ", actualTotal=" + actualTotal +
                ", status=" + status +
                '}';
    }
}
