/*
 * Supplies the data for one titled image item: an untyped image source, a title string, a type
 * string and a boolean flag.
 */
package com.selvolio.life.base.lib.image.imp;

/**
 * 描述：带Title的ImageItem的数据获取接口，便于扩展
 *
 */
public interface ImageInfoWithTitle {

    /**
     * 获取ImageItem的默认图片Resource资源
     *
     * @return
     */
    Object getImagePath();

    /**
     * 获取ImageItem的默认的title值
     *
     * @return
     */
    String getTitle();

    boolean isLastAddViewData();
    /**
     * 获取ImageItem的type值
     *
     * @return
     */
    String getType();
}
