package com.taobao.themis.kernel.solution;

/** The kind of content a container runs. */
public enum TMSSolutionType {
    WEB_SINGLE_PAGE,
    UNIAPP,
    WEEX,
    MINIAPP,
    MINIGAME
}
