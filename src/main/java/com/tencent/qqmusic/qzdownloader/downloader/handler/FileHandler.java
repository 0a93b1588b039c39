package com.tencent.qqmusic.qzdownloader.downloader.handler;

/** Handles the files of finished downloads; set on a Downloader. */
public interface FileHandler {
}
