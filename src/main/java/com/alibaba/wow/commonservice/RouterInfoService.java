/*
 * Provider that reports routing details: the home and login page URLs, the app scheme, and which
 * container type hosts pages.
 */
package com.alibaba.wow.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface RouterInfoService extends IProvider {

    enum ContainerType {
        WEB, FLUTTER, NATIVE
    }


    String getHomePageUrl();

    String getAppScheme();

    ContainerType getContainerType();

    /**
     * 登录url页面
     */
    String getLoginPageUrl();
}
