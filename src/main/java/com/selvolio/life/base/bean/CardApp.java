/*
 * Carries six string fields, type, name, image, brief, hint and url, each behind a plain getter
 * and setter with no checks, so any of them may be null. It implements Serializable with no custom
 * hooks, so default Java serialization writes all six fields and an instance can be put in an
 * Intent or Bundle.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class CardApp implements Serializable {

    private String type;
    private String name;
    private String image;
    private String brief;
    private String hint;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
