/*
 * Build identity of the host app: pfid, subversion, build sequence, prd and version name, all as
 * strings.
 */
package com.uc.platform.base.service.apkinfo;

import com.uc.platform.base.service.IService;

/**
 * 宿主应用的安装包信息
 */
public interface IApkInfoService extends IService {
    String getAppPfid();

    String getAppSubversion();

    String getAppBuildSequence();

    String getAppPrd();

    String getAppVersionName();
}
