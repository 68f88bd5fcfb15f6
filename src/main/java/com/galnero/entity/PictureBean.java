package com.galnero.entity;

import android.graphics.Bitmap;

/**
 * One picture for the picture browser: a network url or an in-memory bitmap.
 */
public class PictureBean {
    private String url;
    private Bitmap bitmap;

    public PictureBean(String url) {
        this.url = url;
    }

    public PictureBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
