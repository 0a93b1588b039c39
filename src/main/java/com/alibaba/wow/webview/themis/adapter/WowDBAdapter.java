/*
 * Stores an app manifest row in the Themis cache table. The overriding method serializes the
 * manifest with fastjson and tries to encrypt it through Security Guard's dynamic data encryption
 * component. It then builds a REPLACE INTO statement for cached_app_manifest2 and runs it through
 * the base adapter's execSQL, returning that result.
 */
package com.alibaba.wow.webview.themis.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.themis.inside.adapter.DefaultDBAdapter;
import com.taobao.themis.kernel.adapter.IEnvironmentService;
import com.taobao.themis.kernel.basic.TMSLogger;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.metaInfo.manifest.storage.AppManifestDao;

public class WowDBAdapter extends DefaultDBAdapter {

    // 增加配置动态加密
    @Override
    public boolean b0(AppManifestDao appDetailDao) {
        String manifestRaw = JSON.toJSONString(appDetailDao.getAppManifest());
        // If the manager or the component is missing, or encryption throws, the exception is
        // logged and the plain JSON is stored instead.
        try {
            // The context comes from the environment service that the manifest registers with
            // TMSAdapterManager.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(((IEnvironmentService)TMSAdapterManager.b(IEnvironmentService.class)).getApplicationContext());
            if (securityGuardManager != null) {
                IDynamicDataEncryptComponent comp = securityGuardManager.getDynamicDataEncryptComp();
                if (comp != null) {
                    manifestRaw = comp.dynamicEncryptDDp(manifestRaw);
                }
            }
        } catch (Exception e) {
            TMSLogger.c("CacheUtils", "put security cache exception", e);
        }

        // A null version is stored as an empty string.
        String version = appDetailDao.getVersion() == null? "" : appDetailDao.getVersion();

        // REPLACE overwrites any row that clashes on a unique key. Text values are quoted after
        // escaping, and the two timestamps are written as bare numbers.
        String sql = "REPLACE INTO cached_app_manifest2(" +
                "appId, lastUsedTimeStamp, lastRequestTimeStamp, version, appManifest) VALUES(" +
                "'" + escapeSql(appDetailDao.getAppId()) + "', " + appDetailDao.getLastUsedTimeStamp() + ", " +
                appDetailDao.getLastRequestTimeStamp() + ", '" + escapeSql(version) + "', '" + escapeSql(manifestRaw) + "')";
        return execSQL(sql);
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
