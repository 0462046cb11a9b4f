package com.selvolio.life.base.lib.image.bean;

import com.selvolio.life.base.lib.image.imp.ImageInfoWithTitle;

/**
 * One titled picture of UploadMultiImageViewWithTitle: the picture path, its title and its type.
 * It is never the add tile.
 */
public class ImageModelWithTitle implements ImageInfoWithTitle {

    private String path;
    private String title;
    private String type;

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Object getImagePath() {
        return path;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isLastAddViewData() {
        return false;
    }

    @Override
    public String getType() {
        return type;
    }
}
