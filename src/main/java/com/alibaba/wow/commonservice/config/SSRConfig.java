/*
 * Holds a domain whitelist of two entries, filled once when the class loads.
 */
package com.alibaba.wow.commonservice.config;

import java.util.ArrayList;
import java.util.List;

public class SSRConfig {

    /**
     * 域名白名单
     */
    public static final List<String> DOMAIN_WHITELIST = new ArrayList<>();

    static {
        DOMAIN_WHITELIST.add("aligenie.com");
        DOMAIN_WHITELIST.add("taobao.com");
    }
}
