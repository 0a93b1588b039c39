package com.tencent.qqmusic.qzdownloader.module.base.inter;

/** The app's own answer to whether the network can be used. */
public interface NetworkInterface {
    boolean isNetworkAvailable();
}
