package com.selvolio.life.base.bean;

import java.io.Serializable;

/**
 * An item of an order in the order list: the fields of ProductItemDto.
 */
public class MyOrderItemDto extends ProductItemDto implements Serializable {
}
