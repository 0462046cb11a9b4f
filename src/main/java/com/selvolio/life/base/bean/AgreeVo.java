/*
 * Holds one HTML string, read and written only through its getter and setter.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class AgreeVo implements Serializable {

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
