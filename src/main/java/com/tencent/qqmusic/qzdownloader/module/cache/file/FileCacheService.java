package com.tencent.qqmusic.qzdownloader.module.cache.file;

import java.io.File;

/** A folder for the downloader's files. */
public class FileCacheService {
    private final File dir;

    public FileCacheService(File dir) {
        this.dir = dir;
    }

    /** The file of the name in the folder, which is made when missing. */
    public File getFile(String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
