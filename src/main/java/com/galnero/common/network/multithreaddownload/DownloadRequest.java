/*
 * Immutable from outside, filled only through Builder. Fields left unset stay null, and
 * DownloadManager then fails while using them, reporting the error through onFailed.
 */
package com.galnero.common.network.multithreaddownload;

import java.io.File;

/**
 * What to download (uri) and where to: the file named title in folder.
 */
public class DownloadRequest {
    private String uri;
    private File folder;
    private CharSequence title;

    private DownloadRequest() {
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public CharSequence getTitle() {
        return title;
    }

    public static class Builder {
        /**
         * Every setter changes this one instance, and build returns it rather than a copy, so
         * setter calls after build still change the built request.
         */
        private final DownloadRequest request = new DownloadRequest();

        public Builder setUri(String uri) {
            request.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            request.folder = folder;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            request.title = title;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
