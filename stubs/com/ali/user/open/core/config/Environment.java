// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. Server environment.
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE, PRE, TEST
}
