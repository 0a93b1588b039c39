package com.youku.arch.solid.download;

/**
 * Fetches a DownloadTask's url into its target file; returns true once the whole file is there.
 */
public interface IDownloader {
    boolean download(DownloadTask task);
}
