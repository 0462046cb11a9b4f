/*
 * Serializable bean of eight fields with plain getters and setters that store and return values as
 * given; the wrapper types let every field be null.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.Date;

public class Jtzw implements Serializable {
    private Integer jtId;
    private String userId;
    private String jtType;
    private String jtNumber;
    private String jtMobile;
    private String jtAddress;
    private Integer jtStatus;
    /**
     * Date is mutable and the getter returns the stored object, so changing the returned Date
     * changes this bean.
     */
    private Date jtTime;

    public Integer getJtId() {
        return jtId;
    }

    public void setJtId(Integer jtId) {
        this.jtId = jtId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJtType() {
        return jtType;
    }

    public void setJtType(String jtType) {
        this.jtType = jtType;
    }

    public String getJtNumber() {
        return jtNumber;
    }

    public void setJtNumber(String jtNumber) {
        this.jtNumber = jtNumber;
    }

    public String getJtMobile() {
        return jtMobile;
    }

    public void setJtMobile(String jtMobile) {
        this.jtMobile = jtMobile;
    }

    public String getJtAddress() {
        return jtAddress;
    }

    public void setJtAddress(String jtAddress) {
        this.jtAddress = jtAddress;
    }

    public Integer getJtStatus() {
        return jtStatus;
    }

    public void setJtStatus(Integer jtStatus) {
        this.jtStatus = jtStatus;
    }

    public Date getJtTime() {
        return jtTime;
    }

    public void setJtTime(Date jtTime) {
        this.jtTime = jtTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not; with jtId 5 and
        // userId "u1" the text starts Jtzw{jtId=5, userId='u1', and an unset string prints as
        // 'null'.
        return "Jtzw{" +
                "jtId=" + jtId +
                ", userId='" + userId + '\'' +
                ", jtType='" + jtType + '\'' +
                ", jtNumber='" + jtNumber + '\'' +
                ", jtMobile='" + jtMobile + '\'' +
                ", jtAddress='" + jtAddress + '\'' +
                ", jtStatus=" + jtStatus +
                ", jtTime=" + jtTime +
                '}';
    }
}
