package com.youku.arch.solid;

import java.io.File;

/**
 * One remote .so file of a group: its name, url, expected md5 and local file, with its status.
 */
public class SoInfoWrapper {

    private final String soName;
    private final String url;
    private final String md5;
    private final File file;
    private volatile Status status;

    public SoInfoWrapper(String soName, String url, String md5, File file) {
        this.soName = soName;
        this.url = url;
        this.md5 = md5;
        this.file = file;
        this.status = file.exists() ? Status.DOWNLOADED : Status.WAIT_TO_DOWNLOAD;
    }

    public String getSoName() {
        return soName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public File getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
