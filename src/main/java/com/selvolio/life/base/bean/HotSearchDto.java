/*
 * Holds one title string behind a getter and setter, with no checks.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class HotSearchDto implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
