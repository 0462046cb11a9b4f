/*
 * Serializable subtype of ProductItemDto that adds no fields or methods.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class OrderItemDto extends ProductItemDto implements Serializable {
}
