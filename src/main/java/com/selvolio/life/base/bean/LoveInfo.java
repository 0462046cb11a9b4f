/*
 * Pairs a category id with its name; the id is a boxed Long, so unlike a primitive it reads as
 * null until a value is set.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class LoveInfo implements Serializable {

    private Long categoryId;
    private String categoryName;

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
