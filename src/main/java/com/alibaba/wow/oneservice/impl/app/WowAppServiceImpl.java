/*
 * Exposes application-level Android objects through the router at path /service/app. Each method
 * returns whatever the matching WowApp static call gives at that moment, with nothing cached here.
 */
package com.alibaba.wow.oneservice.impl.app;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;

@Route(path = "/service/app")
public class WowAppServiceImpl implements WowAppServiceProtocol {

    @Override
    public Context getContext() {
        return WowApp.getApplication();
    }

    @Override
    public IAppInfo getAppInfo() {
        return WowApp.getAppInfo();
    }

    @Override
    public Activity getCurrentActivity() {
        return WowApp.getCurrentActivity();
    }
}
