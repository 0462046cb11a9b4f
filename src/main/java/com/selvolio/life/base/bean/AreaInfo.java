/*
 * Pairs an area id with its name; the id is a boxed Long, so it stays null until set.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class AreaInfo implements Serializable {

    private Long areaId;
    private String areaName;

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
