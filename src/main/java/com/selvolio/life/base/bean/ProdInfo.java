/*
 * Holds a product's id, name, price, content, brief and two image strings, imgs and pic, plus the
 * chosen quantity. The price is a boxed Double and prodId a boxed Long, so both may be null, while
 * number is a primitive int that starts at 1.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class ProdInfo implements Serializable {

    private Long prodId;
    private String prodName;
    private Double price;
    private String content;
    private String brief;
    /**
     * imgs and pic are separate strings; nothing here derives one from the other.
     */
    private String imgs;
    private String pic;
    /**
     * The quantity chosen on the product screen; it starts at 1, as its stepper does.
     */
    private int number = 1;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Stores any int as given, zero and negative values included; no range is enforced here.
     */
    public void setNumber(int number) {
        this.number = number;
    }
}
