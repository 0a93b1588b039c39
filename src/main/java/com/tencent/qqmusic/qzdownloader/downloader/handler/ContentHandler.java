package com.tencent.qqmusic.qzdownloader.downloader.handler;

/** Checks the content of finished downloads; set on a Downloader. */
public interface ContentHandler {
}
