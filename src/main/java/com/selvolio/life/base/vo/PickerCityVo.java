/*
 * One choice of a province, city or district picker: its area id as a nullable Long and its
 * display name.
 */
package com.selvolio.life.base.vo;

/**
 * @description: 省市区选择的一项
 */
public class PickerCityVo {

    private Long areaId;
    private String name;

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
