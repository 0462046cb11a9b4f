package com.selvolio.life.base.bean;

import java.io.Serializable;

/**
 * A row of the cart: the fields of ProductItemDto, and the cart's own.
 */
public class ShopCartInfo extends ProductItemDto implements Serializable {

    private Long basketId;
    private Long skuId;
    private Long basketCount;
    /**
     * Not sent by the server: the cart screens keep the tick of each row here.
     */
    private boolean selected;

    public Long getBasketId() {
        return basketId;
    }

    public void setBasketId(Long basketId) {
        this.basketId = basketId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public Long getBasketCount() {
        return basketCount;
    }

    public void setBasketCount(Long basketCount) {
        this.basketCount = basketCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
