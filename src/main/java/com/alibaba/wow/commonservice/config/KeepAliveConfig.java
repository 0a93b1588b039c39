package com.alibaba.wow.commonservice.config;

/**
 *  后台保活配置
 */
public class KeepAliveConfig {

    /**
     * 后台保活配置 key
     */
    public static final String KEEP_ALIVE_KEY = "keep_alive";

    /**
     * 后台保活 id
     */
    public static final int KEEP_ALIVE_ID = 1224;

    /**
     * 后台保活标题
     */
    public static final String KEEP_ALIVE_LABEL = "后台保活";
}
