package com.youku.arch.solid.download;

import java.io.File;

/**
 * One file to fetch: its url, where it goes and how urgent it is.
 */
public class DownloadTask {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    public final String url;
    public final File target;
    public final Priority priority;

    public DownloadTask(String url, File target, Priority priority) {
        this.url = url;
        this.target = target;
        this.priority = priority;
    }
}
