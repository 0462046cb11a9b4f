/*
 * Holds a title, content and publish time; Notify extends it without adding fields. The getter
 * returns the stored Date object itself, so a caller that changes that Date changes this notice
 * too.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.Date;

public class NoticeInfo implements Serializable {

    private String title;
    private String content;
    private Date publishTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }
}
