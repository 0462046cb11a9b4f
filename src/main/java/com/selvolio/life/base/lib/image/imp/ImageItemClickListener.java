package com.selvolio.life.base.lib.image.imp;

/**
 * 描述：ImageItemWithTitle的点击事件接口
 *
 */

public interface ImageItemClickListener {
    /**
     * 事件触发接口
     *
     * @param index ImageItem在Layout中的index位置
     */
    void ImageItemClick(int index);
}
