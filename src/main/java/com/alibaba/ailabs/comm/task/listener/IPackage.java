/*
 * Callback interface whose single method hands a PackageInfo to its implementer.
 */
package com.alibaba.ailabs.comm.task.listener;

import com.alibaba.ailabs.comm.task.PackageInfo;

public interface IPackage {
    void onPackageInfo(PackageInfo packageInfo);
}
