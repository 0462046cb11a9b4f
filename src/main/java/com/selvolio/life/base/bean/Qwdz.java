/*
 * Serializable bean of fourteen fields with plain getters and setters that store and return values
 * as given; because every field is a wrapper, String or Date, each one may be null.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.Date;

public class Qwdz implements Serializable {
    private Integer qwId;
    private String userId;
    private String brandName;
    /**
     * qwMbkgs through qwJw are five Integer fields, so reading one into an int in caller code
     * throws on null.
     */
    private Integer qwMbkgs;
    private Integer qwJwo;
    private Integer qwJc;
    private Integer qwJt;
    private Integer qwJw;
    /**
     * The only floating-point field, kept as a Double.
     */
    private Double qwMj;
    private String qwNumber;
    private String qwMobile;
    private String qwAddress;
    private Integer qwStatus;
    /**
     * Date is mutable and getQwTime returns the stored object, so edits to the returned Date show
     * in this bean.
     */
    private Date qwTime;

    public Integer getQwId() {
        return qwId;
    }

    public void setQwId(Integer qwId) {
        this.qwId = qwId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Integer getQwMbkgs() {
        return qwMbkgs;
    }

    public void setQwMbkgs(Integer qwMbkgs) {
        this.qwMbkgs = qwMbkgs;
    }

    public Integer getQwJwo() {
        return qwJwo;
    }

    public void setQwJwo(Integer qwJwo) {
        this.qwJwo = qwJwo;
    }

    public Integer getQwJc() {
        return qwJc;
    }

    public void setQwJc(Integer qwJc) {
        this.qwJc = qwJc;
    }

    public Integer getQwJt() {
        return qwJt;
    }

    public void setQwJt(Integer qwJt) {
        this.qwJt = qwJt;
    }

    public Integer getQwJw() {
        return qwJw;
    }

    public void setQwJw(Integer qwJw) {
        this.qwJw = qwJw;
    }

    public Double getQwMj() {
        return qwMj;
    }

    public void setQwMj(Double qwMj) {
        this.qwMj = qwMj;
    }

    public String getQwNumber() {
        return qwNumber;
    }

    public void setQwNumber(String qwNumber) {
        this.qwNumber = qwNumber;
    }

    public String getQwMobile() {
        return qwMobile;
    }

    public void setQwMobile(String qwMobile) {
        this.qwMobile = qwMobile;
    }

    public String getQwAddress() {
        return qwAddress;
    }

    public void setQwAddress(String qwAddress) {
        this.qwAddress = qwAddress;
    }

    public Integer getQwStatus() {
        return qwStatus;
    }

    public void setQwStatus(Integer qwStatus) {
        this.qwStatus = qwStatus;
    }

    public Date getQwTime() {
        return qwTime;
    }

    /**
     * Stores the caller's Date reference rather than a copy.
     */
    public void setQwTime(Date qwTime) {
        this.qwTime = qwTime;
    }

    @Override
    public String toString() {
        // Strings are printed in single quotes, numbers and the date bare: with qwId 3, brandName
        // "A" and nothing else set, the text starts Qwdz{qwId=3, userId='null', brandName='A',
        // qwMbkgs=null, and an unset qwMj prints as null.
        return "Qwdz{" +
                "qwId=" + qwId +
                ", userId='" + userId + '\'' +
                ", brandName='" + brandName + '\'' +
                ", qwMbkgs=" + qwMbkgs +
                ", qwJwo=" + qwJwo +
                ", qwJc=" + qwJc +
                ", qwJt=" + qwJt +
                ", qwJw=" + qwJw +
                ", qwMj=" + qwMj +
                ", qwNumber='" + qwNumber + '\'' +
                ", qwMobile='" + qwMobile + '\'' +
                ", qwAddress='" + qwAddress + '\'' +
                ", qwStatus=" + qwStatus +
                ", qwTime=" + qwTime +
                '}';
    }
}
