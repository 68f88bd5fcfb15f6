package com.galnero.ui.activity.picselect.utils;

/**
 * 相册中的一张照片 (绝对路径)
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
