package com.tencent.qqmusic.qzdownloader.downloader.strategy;

/** Chooses the IPs a Downloader connects to. */
public interface IPConfigStrategy {
}
