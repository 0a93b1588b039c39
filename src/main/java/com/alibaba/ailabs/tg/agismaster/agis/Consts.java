package com.alibaba.ailabs.tg.agismaster.agis;

/**
 * Build switches of the AGIS master component.
 */
public class Consts {
    /**
     * The assistant UI variant with its own genie ball: when set, most ball updates are skipped and
     * the ball is only created for a cached device pid. This app uses the standard UI.
     */
    public static final boolean DAMOXIN_UI = false;
}
