/*
 * Holds one imgUrl string behind a plain getter and setter, with no checks on its value.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class BannerInfo implements Serializable {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
