package com.alibaba.wow.commonservice.config;

/**
 *  路由配置
 */
public class RouterConfig {

    /**
     * 自定义 Scheme, 用于跳转指定的页面
     */
    public static final String SCHEME = "wowai";

    /**
     * 首页 url
     */
    public static final String HOME_URL = "wowai://home";

    /**
     * 登录页面 url
     */
    public static final String LOGIN_PAGE_URL = "wowai://login_page";
}
