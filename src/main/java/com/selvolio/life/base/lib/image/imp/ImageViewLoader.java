package com.selvolio.life.base.lib.image.imp;

import android.content.Context;
import android.widget.ImageView;

/**
 * 描述：ImageItemView或者ImageItemViewWithTitle的图片加载接口
 *
 */
public interface ImageViewLoader {

    /**
     * 将图片加载到ImageView中
     */
    void displayImage(Context context, Object path, ImageView iv);

}
