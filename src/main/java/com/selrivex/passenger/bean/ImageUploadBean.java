package com.selrivex.passenger.bean;

import java.io.Serializable;

/**
 * Data of the old avatar upload (UPLOAD_LOGO): the address of the stored picture.
 */
public class ImageUploadBean implements Serializable {
    private String logo;

    public String getLogo() {
        return logo;
    }
}
