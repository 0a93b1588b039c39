/*
 * Returns a new set on each call containing one QPlayIpcProvider, the only provider this module
 * registers.
 */
package com.tencent.qqmusic.openapisdk.hologram;

import androidx.annotation.Keep;

import java.util.HashSet;

/**
 * 提供各模块服务的 {@code IProvider}
 */
@Keep
public final class Hologram implements IHologram {


    @Override
    public HashSet<IProvider> getProviders() {
        HashSet<IProvider> providers = new HashSet<>();
        providers.add(new QPlayIpcProvider());
        return providers;
    }
}
