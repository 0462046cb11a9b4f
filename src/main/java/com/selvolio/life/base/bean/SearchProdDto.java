/*
 * Holds four fields, id, name, price and picture, with the id a boxed Long and the price a boxed
 * Double, so both read as null until set. Nothing here formats or checks the price.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class SearchProdDto implements Serializable {

    private Long prodId;
    private String prodName;
    private Double price;
    private String pic;

    public Long getProdId() {
        return prodId;
    }

    public void setProdId(Long prodId) {
        this.prodId = prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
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
}
