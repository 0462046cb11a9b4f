/*
 * Serializable bean of four strings for one tracking step; context, location and ftime have
 * getters and setters that store and return the value as given, while time has neither.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

/**
 * One step of a parcel's tracking, as the delivery check returns it.
 */
public class DeliveryInfoDto implements Serializable {

    private String time;

    private String context;

    private String location;

    private String ftime;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }
}
