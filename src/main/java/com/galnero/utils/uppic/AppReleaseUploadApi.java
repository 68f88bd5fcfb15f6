/*
 * Describes the request for uploading an app package: getApi returns the upload endpoint address,
 * and setFolder stores the file to send.
 */
package com.galnero.utils.uppic;

import com.galnero.network.HttpAddress;
import com.ph.http.config.IRequestApi;

import java.io.File;

// 上传app包
public class AppReleaseUploadApi implements IRequestApi {

    private File file;

    @Override
    public String getApi() {
        return HttpAddress.APP_UPLOAD;
    }


    public AppReleaseUploadApi setFolder(File file) {
        this.file = file;
        return this;
    }
}
