/*
 * Holds a black list and a white list of strings with chainable setters, and reads an unset list
 * back as a fresh empty list rather than null.
 */
package com.taobao.aranger.core.entity.ext;

import java.util.ArrayList;

/**
 * 黑白名单配置实体
 *
 */

public class BlackAndWhiteConfig {

    private ArrayList<String> blackList;
    private ArrayList<String> whiteList;

    /**
     * When the list is unset, each call returns a new empty list, so items added to it are not
     * stored in this config.
     */
    public ArrayList<String> getBlackList() {
        return blackList == null ? new ArrayList<String>() : blackList;
    }

    public ArrayList<String> getWhiteList() {
        return whiteList == null ? new ArrayList<String>() : whiteList;
    }

    public BlackAndWhiteConfig setBlackList(ArrayList<String> blackList) {
        this.blackList = blackList;
        return this;
    }

    public BlackAndWhiteConfig setWhiteList(ArrayList<String> whiteList) {
        this.whiteList = whiteList;
        return this;
    }
}
