package com.alibaba.ailabs.geniesdk.protocol;

/**
 * An app (or page) a result asks to open: package, version range, how to jump there and what to
 * hand it.
 */
public class AppDetailInfo {
    public String packageName;
    public String action;
    public String url;
    public String homeUrl;
    public int jumpType;
    public String pageType;
    public String renderData;
    public int minVersion;
    public int maxVersion = Integer.MAX_VALUE;

    @Override
    public String toString() {
        return "AppDetailInfo{packageName=" + packageName + ", action=" + action + ", url=" + url + ", homeUrl=" + homeUrl
                + ", jumpType=" + jumpType + ", pageType=" + pageType + ", minVersion=" + minVersion + ", maxVersion=" + maxVersion + "}";
    }
}
