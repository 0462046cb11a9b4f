package com.selvolio.life.base.lib.image.imp;

/**
 * 描述：ImageItem的click事件接口
 *
 */

public interface ImageAddClickListener {
    /**
     * 事件触发接口
     */
    void ImageAddClick();
}
