/*
 * Answers every RouterInfoService query with a constant. The scheme and URL methods return empty
 * strings, getContainerType returns null, and init ignores the context it is given.
 */
package com.alibaba.wow.homeproxy.oneservice;

import android.content.Context;

import com.alibaba.wow.commonservice.RouterInfoService;

public class RouterInfoServiceImpl implements RouterInfoService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getAppScheme() {
        return "";
    }

    @Override
    public RouterInfoService.ContainerType getContainerType() {
        // Callers receive null here, so any switch on the result must check for null first.
        return null;
    }

    @Override
    public String getLoginPageUrl() {
        return "";
    }

    @Override
    public String getHomePageUrl() {
        return "";
    }


}
