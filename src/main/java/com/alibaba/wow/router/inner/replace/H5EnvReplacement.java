/*
 * Adapts H5UrlEnvCompat to IUrlReplacement: it applies replaceForEnv to urls that needsH5Compat
 * accepts, at priority 10.
 */
package com.alibaba.wow.router.inner.replace;

import com.alibaba.wow.router.util.H5UrlEnvCompat;

public class H5EnvReplacement implements IUrlReplacement{

    @Override
    public String replace(String url) {
        return H5UrlEnvCompat.replaceForEnv(url);
    }

    @Override
    public boolean matches(String url) {
        return H5UrlEnvCompat.needsH5Compat(url);
    }

    @Override
    public int priority() {
        return 10;
    }
}
