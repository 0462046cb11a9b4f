/*
 * Holds a user's id, picture, nickname and mobile, all as Strings, so the id is text rather than a
 * number here. Each field reads as null until its setter runs, and no setter checks its input.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String userId;
    private String pic;
    private String nickName;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
