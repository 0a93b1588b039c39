package com.alibaba.ailabs.comm.task.listener;

/**
 * Maps a package name to the virtual package name tasks are recorded under.
 */
public interface IGetPkgInfo {
    String onGetVirtualPackageName(String pkgName);
}
