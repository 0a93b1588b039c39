package com.tencent.qqmusic.qzdownloader.downloader.handler;

/** Hears the reports of finished downloads; set on a Downloader. */
public interface ReportHandler {
}
