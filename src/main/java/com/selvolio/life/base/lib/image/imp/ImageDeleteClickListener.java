package com.selvolio.life.base.lib.image.imp;

import com.selvolio.life.base.lib.image.UploadMultiImageView;

/**
 * 描述：ImageItem的delete事件接口
 *
 */

public interface ImageDeleteClickListener {
    /**
     * delete事件触发接口
     */
    void ImageDeleteClick(UploadMultiImageView view, int index);
}
