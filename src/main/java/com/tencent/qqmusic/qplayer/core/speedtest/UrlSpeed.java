/*
 * Plain mutable pair of a URL, starting as an empty string, and a cost, starting at 0.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

public class UrlSpeed {

    private String url = "";

    private long cost;

    public long getCost() {
        return cost;
    }

    public String getUrl() {
        return url;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
