/*
 * Host-side setup. A Builder collects the application and the services, keyed by their interface
 * type, and build() takes a snapshot of them. The static init then hands the snapshot to
 * PlatformInnerAPI, which SDK code reads from. If the same service type is registered twice, the
 * last one is kept.
 */
package com.uc.platform.base;

import android.app.Application;
import android.content.Context;

import com.uc.platform.base.service.IService;
import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.net.IHttpService;
import com.uc.platform.base.service.stat.IStatService;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台初始化：宿主用 Builder 注册各项服务，再调用 {@link #init(MobilePlatform)}
 */
public class MobilePlatform {

    private final Application mApplication;
    private final Map<Class<? extends IService>, IService> mServices;

    private MobilePlatform(Builder builder) {
        mApplication = builder.mApplication;
        // The map is copied, so builder calls made after build() do not change this instance.
        mServices = new HashMap<>(builder.mServices);
    }

    public static void init(MobilePlatform platform) {
        PlatformInnerAPI.init(platform.mApplication, platform.mServices);
    }

    public static class Builder {
        private final Application mApplication;
        private final Map<Class<? extends IService>, IService> mServices = new HashMap<>();

        public Builder(Context context) {
            // Stores the application context cast to Application. If the application context is
            // not an Application, this line throws ClassCastException.
            mApplication = (Application) context.getApplicationContext();
        }

        public Builder statService(IStatService service) {
            // A null service is stored here, but PlatformInnerAPI.init skips it.
            mServices.put(IStatService.class, service);
            return this;
        }

        public Builder apkInfoService(IApkInfoService service) {
            mServices.put(IApkInfoService.class, service);
            return this;
        }

        public Builder securityGuardService(ISecurityGuardService service) {
            mServices.put(ISecurityGuardService.class, service);
            return this;
        }

        public Builder httpService(IHttpService service) {
            mServices.put(IHttpService.class, service);
            return this;
        }

        public MobilePlatform build() {
            return new MobilePlatform(this);
        }
    }
}
