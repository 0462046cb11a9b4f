/*
 * Holds one chat message as plain fields, filled either one by one after the empty constructor or
 * all at once by the six-argument constructor, which takes its values in field order.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

/**
 * One chat message: msgType 1 is text and 2 a picture, whose URL is the content.
 */
public class ChatRecord implements Serializable {

    private String senderId;
    private String receiverId;
    /**
     * No getter or setter is declared for mappingId, so only the six-argument constructor can give
     * it a value.
     */
    private String mappingId;
    private int msgType;
    private String content;
    private String showTime;

    /**
     * Leaves every String null and msgType at 0, which is neither the text nor the picture type,
     * until the setters run.
     */
    public ChatRecord() {
    }

    public ChatRecord(String senderId, String receiverId, String mappingId, int msgType, String content, String showTime) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.mappingId = mappingId;
        this.msgType = msgType;
        this.content = content;
        this.showTime = showTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
