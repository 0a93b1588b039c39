/*
 * Static front for ARouter: inject fills an object's ARouter-injected fields, and getService asks
 * ARouter for the provider registered for a class.
 */
package com.alibaba.wow.router;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 服务调用模块
 * 通过 {@link #getService(Class)} 来获取服务
 */
public class OService {

    public static void inject(Object object) {
        ARouter.getInstance().inject(object);
    }

    public static <T> T getService(Class<? extends T> tClass) {
        return ARouter.getInstance().navigation(tClass);
    }

}
