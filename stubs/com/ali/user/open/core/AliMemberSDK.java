// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. Entry point and service registry. There is no member server here: the built-in services
// answer "not signed in" (OAuth and trust login fail with NOT_SIGNED_IN, no session). A test may
// register its own service with registerService.
package com.ali.user.open.core;

import android.app.Activity;
import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.core.session.Session;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.service.SessionService;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliMemberSDK {

    public static final int NOT_SIGNED_IN = 10004;
    private static final String NOT_SIGNED_IN_MSG = "not signed in";

    private static volatile Environment sEnvironment = Environment.ONLINE;
    private static volatile String sMasterSite;
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        registerDefaults();
    }

    private static void registerDefaults() {
        final Map<String, Session> sessions = new ConcurrentHashMap<>();
        SERVICES.put(OauthService.class, new OauthService() {
            @Override
            public void oauth(Activity activity, String site, OauthCallback callback) {
                if (callback != null) {
                    callback.onFail(site, NOT_SIGNED_IN, NOT_SIGNED_IN_MSG);
                }
            }

            @Override
            public boolean isLoginUrl(String site, String url) {
                return url != null && url.contains("login.m." + site + ".com");
            }
        });
        SERVICES.put(UccService.class, new UccService() {
            @Override
            public void trustLogin(Activity activity, String site, UccCallback callback) {
                trustLogin(activity, site, null, callback);
            }

            @Override
            public void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback) {
                if (callback != null) {
                    callback.onFail(site, NOT_SIGNED_IN, NOT_SIGNED_IN_MSG);
                }
            }

            @Override
            public void bind(Activity activity, String site, Map<String, String> params, UccCallback callback) {
                if (callback != null) {
                    callback.onFail(site, NOT_SIGNED_IN, NOT_SIGNED_IN_MSG);
                }
            }

            @Override
            public void unbind(String site, UccCallback callback) {
                sessions.remove(site);
                if (callback != null) {
                    callback.onSuccess(site, null);
                }
            }

            @Override
            public Session getSession(String site) {
                return site == null ? null : sessions.get(site);
            }

            @Override
            public void setUccDataProvider(UccDataProvider provider) {
            }
        });
        SERVICES.put(SessionService.class, new SessionService() {
            @Override
            public Session getSession(String site) {
                return site == null ? null : sessions.get(site);
            }

            @Override
            public void logout(String site) {
                if (site != null) {
                    sessions.remove(site);
                }
            }
        });
    }

    public static void setEnvironment(Environment environment) {
        sEnvironment = environment;
    }

    public static Environment getEnvironment() {
        return sEnvironment;
    }

    public static void init(Context context, String masterSite, InitResultCallback callback) {
        sMasterSite = masterSite;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        return (T) SERVICES.get(serviceClass);
    }

    /** For tests: serve another implementation of a service. */
    public static <T> void registerService(Class<T> serviceClass, T service) {
        SERVICES.put(serviceClass, service);
    }
}
