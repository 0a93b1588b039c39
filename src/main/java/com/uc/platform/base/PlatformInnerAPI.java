/*
 * Static registry through which SDK code reaches the services the host registered. init replaces
 * the whole service map, dropping null entries, and get looks a service up by its exact interface
 * class. httpClient falls back to a lazily built URLConnection service. The security calls throw
 * SecException when no guard service is registered, and statSdk reports nothing when no stat
 * service is registered.
 */
package com.uc.platform.base;

import android.app.Application;

import com.alibaba.wireless.security.open.SecException;
import com.uc.platform.base.service.IService;
import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.net.IHttpService;
import com.uc.platform.base.service.net.UrlConnectionHttpService;
import com.uc.platform.base.service.stat.IStatService;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 平台内部 API：各 SDK 通过它使用宿主在 {@link MobilePlatform} 中注册的服务
 */
public class PlatformInnerAPI {

    /**
     * UT 自定义事件 id
     */
    private static final String STAT_TYPE_CUSTOM = "19999";
    /**
     * Error code carried by the SecException raised when no security guard service is registered.
     */
    private static final int SEC_ERROR_NO_SERVICE = 100;

    private static volatile Application sApplication;
    private static final Map<Class<? extends IService>, IService> sServices = new ConcurrentHashMap<>();
    private static volatile IHttpService sDefaultHttpService;

    static void init(Application application, Map<Class<? extends IService>, IService> services) {
        sApplication = application;
        // The map is cleared first, so a repeated init keeps no service from an earlier
        // registration. A reader between the clear and the puts may see an empty map.
        sServices.clear();
        for (Map.Entry<Class<? extends IService>, IService> entry : services.entrySet()) {
            // ConcurrentHashMap rejects null values, so null registrations are skipped and get
            // returns null for them.
            if (entry.getValue() != null) {
                sServices.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IService> T get(Class<T> serviceClass) {
        // Returns null when nothing is registered under that exact class. A key of a subtype or
        // supertype does not match.
        return (T) sServices.get(serviceClass);
    }

    public static IApkInfoService apkInfo() {
        return get(IApkInfoService.class);
    }

    public static IHttpService httpClient() {
        IHttpService service = get(IHttpService.class);
        if (service != null) {
            return service;
        }
        // Double-checked creation on the volatile field builds the fallback at most once. A
        // registered service still wins on every call, because it is looked up first.
        if (sDefaultHttpService == null) {
            synchronized (PlatformInnerAPI.class) {
                if (sDefaultHttpService == null) {
                    sDefaultHttpService = new UrlConnectionHttpService();
                }
            }
        }
        return sDefaultHttpService;
    }

    private static ISecurityGuardService security() throws SecException {
        ISecurityGuardService service = get(ISecurityGuardService.class);
        if (service == null) {
            throw new SecException("ISecurityGuardService is not registered", SEC_ERROR_NO_SERVICE);
        }
        return service;
    }

    public static byte[] encrypt(byte[] data) throws SecException {
        return security().encrypt(data);
    }

    /**
     * @param secureNo 加密使用的安全编号
     */
    public static byte[] encrypt(String secureNo, byte[] data) throws SecException {
        return security().encrypt(secureNo, data);
    }

    public static byte[] decrypt(byte[] data) throws SecException {
        return security().decrypt(data);
    }

    public static String sign(String input) throws SecException {
        return security().sign(input);
    }

    /**
     * 通过宿主的统计服务上报 SDK 事件；宿主未注册统计服务时不上报
     */
    public static void statSdk(String sdkName, String eventCategory, String eventAction, boolean isRealTime,
            StatMapBuilder builder) {
        IStatService statService = get(IStatService.class);
        if (statService == null) {
            return;
        }
        StatMapBuilder params = builder == null ? StatMapBuilder.newInstance() : builder;
        // The keys are added to the caller's own builder, not to a copy. isRealTime goes in as
        // "true" or "false".
        params.put("sdk", sdkName);
        params.put("real_time", String.valueOf(isRealTime));
        // The event name joins the sdk name and the action with an underscore: sdk "push" and
        // action "show" give "push_show".
        statService.stat(STAT_TYPE_CUSTOM, eventCategory, eventAction, sdkName + "_" + eventAction, false, params);
    }
}
