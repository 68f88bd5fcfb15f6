package com.galnero.ui.activity.picselect.utils;

import java.util.List;

/**
 * 相册中的一个文件夹及其照片
 */
public class PhotoFolder {
    private String name;
    private String dirPath;
    private List<Photo> photoList;

    public void setName(String name) {
        this.name = name;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
