package com.selvolio.life.base.bean;

import java.io.Serializable;

/**
 * There are no accessors, so these fields are reachable only through serialization or reflection.
 */
public class DeliveryInfoDto implements Serializable {

    private String time;

    private String context;

    private String location;

    private String ftime;

}
