// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. SDK settings, kept as given.
package com.ali.user.open.core.config;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private static int sOnlineAppKeyIndex;
    private static int sPreAppKeyIndex;

    private final Set<String> mH5OnlyBindSites = new LinkedHashSet<>();
    private boolean mRegisterSidToMtopDefault;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static void setAppKeyIndex(int onlineIndex, int preIndex) {
        sOnlineAppKeyIndex = onlineIndex;
        sPreAppKeyIndex = preIndex;
    }

    public static int getAppKeyIndex(Environment environment) {
        return environment == Environment.ONLINE ? sOnlineAppKeyIndex : sPreAppKeyIndex;
    }

    public void addH5OnlyBindSites(String... sites) {
        mH5OnlyBindSites.addAll(Arrays.asList(sites));
    }

    public boolean isH5OnlyBindSite(String site) {
        return mH5OnlyBindSites.contains(site);
    }

    public void setRegisterSidToMtopDefault(boolean register) {
        mRegisterSidToMtopDefault = register;
    }

    public boolean isRegisterSidToMtopDefault() {
        return mRegisterSidToMtopDefault;
    }
}
