/*
 * Serializable type with no fields or methods; instances carry no data.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class CouponOrderDto implements Serializable {
}
