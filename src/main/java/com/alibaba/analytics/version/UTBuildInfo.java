/*
 * Lazily creates one shared instance under a class lock and answers every build query with a
 * constant: empty flavor and build type, debug off, and the same version string for both version
 * and version name.
 */
package com.alibaba.analytics.version;

public class UTBuildInfo implements IUTBuildInfo {
    private static UTBuildInfo instance;
    private static String VERSION = "6.5.12.27";

    private UTBuildInfo() {

    }

    synchronized public static UTBuildInfo getInstance() {
        if (instance == null) {
            instance = new UTBuildInfo();
        }
        return instance;
    }

    @Override
    public String getBuildFlavor() {
        return "";
    }

    @Override
    public String getBuildType() {
        return "";
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getVersionName() {
        return VERSION;
    }
}
