/*
 * Holds one address: the receiver, a mobile number, the street text in addr, and province, city
 * and area each kept as a name plus a Long id. Nothing ties a name to its id, so a setter that
 * changes one leaves the other as it was. Every field is an object type, so each reads as null
 * until set, and no setter checks its input.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class UserAddr implements Serializable {

    /**
     * addrId is a boxed Long, so an address that has not been given an id holds null here, not 0.
     */
    private Long addrId;
    private String receiver;
    private String mobile;
    private String province;
    private Long provinceId;
    private String city;
    private Long cityId;
    private String area;
    private Long areaId;
    private String addr;
    private Integer commonAddr;

    public Long getAddrId() {
        return addrId;
    }

    public void setAddrId(Long addrId) {
        this.addrId = addrId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public Integer getCommonAddr() {
        return commonAddr;
    }

    /**
     * Stores any Integer as given, null included; no set of allowed values is checked here.
     */
    public void setCommonAddr(Integer commonAddr) {
        this.commonAddr = commonAddr;
    }
}
