package com.tencent.qqmusic.module.common.network.schedule;

/**
 * One address (domain or IP) that a request may use, with its scheduling score and priority, the
 * area and source it came from, and when it was learnt. Higher score, then priority, goes first.
 */
public class DomainInfo {
    public final String domain;
    public int score;
    public int priority;
    public String area;
    public String source;
    public long createTime = System.currentTimeMillis();

    public DomainInfo(String domain) {
        this.domain = domain;
    }

    public DomainInfo area(String area) {
        this.area = area;
        return this;
    }

    public DomainInfo source(String source) {
        this.source = source;
        return this;
    }

    public DomainInfo score(int score) {
        this.score = score;
        return this;
    }

    public DomainInfo priority(int priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public String toString() {
        return "DomainInfo{" + domain + ",score=" + score + ",priority=" + priority + ",area=" + area
                + ",source=" + source + "}";
    }
}
