/*
 * Describes an upload request: chained setters, each returning this same instance, fill five
 * fields, and getApi returns the fixed path the request targets.
 */
package com.galnero.utils.uppic;

import com.ph.http.config.IRequestApi;

import java.io.File;

public class AppUploadApi implements IRequestApi {
    private String use_oss;
    private String folder;
    private String oss_storage;
    /**
     * Set through setImage, not through a setter named after the field.
     */
    private File userfile;
    private String allowed_types;

    public AppUploadApi setUseOss(String use_oss) {
        this.use_oss = use_oss;
        return this;
    }

    public AppUploadApi setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public AppUploadApi setOssStorage(String oss_storage) {
        this.oss_storage = oss_storage;
        return this;
    }

    public AppUploadApi setImage(File userfile) {
        this.userfile = userfile;
        return this;
    }

    public AppUploadApi setAllowedTypes(String allowed_types) {
        this.allowed_types = allowed_types;
        return this;
    }

    /**
     * Constant; none of the fields set above change the path.
     */
    @Override
    public String getApi() {
        return "/app/upload";
    }
}
