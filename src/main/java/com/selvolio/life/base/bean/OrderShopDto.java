/*
 * Holds one order: its address as a UserAddr, its items as ProductItemDto entries, the creation
 * time, remarks, and two Double amounts, transfee and actualTotal. Nothing here computes
 * actualTotal from the items or transfee or checks it against them; it is stored as given. The
 * list and the Date are stored and returned by reference, and the Doubles are boxed, so each field
 * may be null until set.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrderShopDto implements Serializable {

    private UserAddr userAddrDto;
    private List<ProductItemDto> orderItemDtos;
    private Date createTime;
    private String remarks;
    private Double transfee;
    private Double actualTotal;

    public UserAddr getUserAddrDto() {
        return userAddrDto;
    }

    public void setUserAddrDto(UserAddr userAddrDto) {
        this.userAddrDto = userAddrDto;
    }

    public List<ProductItemDto> getOrderItemDtos() {
        return orderItemDtos;
    }

    public void setOrderItemDtos(List<ProductItemDto> orderItemDtos) {
        this.orderItemDtos = orderItemDtos;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Double getTransfee() {
        return transfee;
    }

    public void setTransfee(Double transfee) {
        this.transfee = transfee;
    }

    public Double getActualTotal() {
        return actualTotal;
    }

    public void setActualTotal(Double actualTotal) {
        this.actualTotal = actualTotal;
    }
}
