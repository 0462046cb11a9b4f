package com.selvolio.life.base.lib.image.bean;

import com.selvolio.life.base.lib.image.imp.ImageInfo;

/**
 * One picture of UploadMultiImageView: the picture path. It is never the add tile.
 */
public class ImageModel implements ImageInfo {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Object getImagePath() {
        return path;
    }

    @Override
    public boolean isLastAddViewData() {
        return false;
    }
}
