package com.tencent.qqmusic.qzdownloader.downloader.strategy;

/** Chooses the ports a Downloader connects to. */
public interface PortConfigStrategy {
}
