package com.taobao.themis.external.embed;

/** Start parameters of an embedded web page: its safe area and whether its background is transparent. */
public class WebStartParams extends StartParams {
    private SafeAreaConfig safeArea;
    private Boolean bgTransparent;

    public SafeAreaConfig getSafeArea() {
        return safeArea;
    }

    public void setSafeArea(SafeAreaConfig safeArea) {
        this.safeArea = safeArea;
    }

    public Boolean getBgTransparent() {
        return bgTransparent;
    }

    public void setBgTransparent(Boolean bgTransparent) {
        this.bgTransparent = bgTransparent;
    }
}
