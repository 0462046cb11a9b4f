/*
 * Holds the fields shared by product lines: id, picture, product and SKU names, price and count.
 * MyOrderItemDto and ShopCartInfo extend it, so a field added here reaches order items and cart
 * rows alike. Price and count are boxed, so each may be null when unset.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class ProductItemDto implements Serializable {

    private Long prodId;
    private String pic;
    private String prodName;
    private String skuName;
    private Double price;
    private Integer prodCount;

    public Long getProdId() {
        return prodId;
    }

    public void setProdId(Long prodId) {
        this.prodId = prodId;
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

    public Integer getProdCount() {
        return prodCount;
    }

    public void setProdCount(Integer prodCount) {
        this.prodCount = prodCount;
    }
}
