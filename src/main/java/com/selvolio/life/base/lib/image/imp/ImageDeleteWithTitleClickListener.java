package com.selvolio.life.base.lib.image.imp;

import com.selvolio.life.base.lib.image.UploadMultiImageViewWithTitle;

/**
 * 描述：ImageItemWithTitle的delete事件接口
 *
 */

public interface ImageDeleteWithTitleClickListener {
    /**
     * delete事件触发接口
     */
    void ImageDeleteClick(UploadMultiImageViewWithTitle view, int index);
}
