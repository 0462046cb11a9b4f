package com.selvolio.life.base.bean;

import java.io.Serializable;

public class ShopCartInfo implements Serializable {

    private Long basketId;
    private Long prodId;
    private Long skuId;
    private String pic;
    private String prodName;
    private String skuName;
    private Double price;
    private Long basketCount;
    private Integer prodCount;
    /**
     * Not sent by the server: the cart screens keep the tick of each row here.
     */
    private boolean selected;

    public Long getBasketId() {
        return basketId;
    }

    public void setBasketId(Long basketId) {
        this.basketId = basketId;
    }

    public Long getProdId() {
        return prodId;
    }

    public void setProdId(Long prodId) {
        this.prodId = prodId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getBasketCount() {
        return basketCount;
    }

    public void setBasketCount(Long basketCount) {
        this.basketCount = basketCount;
    }

    public Integer getProdCount() {
        return prodCount;
    }

    public void setProdCount(Integer prodCount) {
        this.prodCount = prodCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
