package com.taobao.themis.external.embed;

/** What an embedded container is started with. */
public class StartParams {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
