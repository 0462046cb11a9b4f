/*
 * Holds one SKU's id, properties string, price, picture and stock. Properties is a single String
 * with no parsing here, and stocks is a boxed Integer, so a null stock differs from zero, and
 * unboxing a null stock into an int throws a NullPointerException.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class SkuInfo implements Serializable {

    private Long skuId;
    private String properties;
    private Double price;
    private String pic;
    private Integer stocks;

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Integer getStocks() {
        return stocks;
    }

    public void setStocks(Integer stocks) {
        this.stocks = stocks;
    }
}
