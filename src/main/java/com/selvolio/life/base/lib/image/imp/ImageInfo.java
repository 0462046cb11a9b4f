/*
 * Supplies one image item's data: an untyped image source and a boolean flag.
 */
package com.selvolio.life.base.lib.image.imp;

/**
 * 描述：ImageItem的数据获取接口，便于扩展
 *
 */
public interface ImageInfo {

    /**
     * 获取ImageItem的默认图片Resource资源
     *
     * @return
     */
    Object getImagePath();

    boolean isLastAddViewData();
}
