/*
 * Declares the build metadata queries that UTBuildInfo answers.
 */
package com.alibaba.analytics.version;

public interface IUTBuildInfo {
    String getBuildFlavor();

    String getBuildType();

    String getVersion();

    boolean isDebug();

    String getVersionName();
}
