/*
 * Holds a single chars string behind a getter and setter, null until set.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class EmojiVo implements Serializable {

    private String chars;

    public String getChars() {
        return chars;
    }

    public void setChars(String chars) {
        this.chars = chars;
    }
}
