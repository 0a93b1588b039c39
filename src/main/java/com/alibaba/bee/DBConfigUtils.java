/*
 * Reads feature switches from DBManager's config proxy under the general group. Each switch
 * defaults to true, so every switch stays on until a delegate returns false for its key.
 */
package com.alibaba.bee;

public class DBConfigUtils {

    /**
     * Sqlite alert table 时是否进行 check table
     */
    public static boolean isCheckTableEnabled() {
        // The proxy is fetched on every call and is built with the manager, so this works before
        // init, and a delegate set later through setConfigInterface is used by the next read.
        DBConfigInterface config = DBManager.getInstance().getConfigInterface();
        // Example: with no delegate, the proxy returns the default true; a delegate that answers
        // false for KEY_CHECK_TABLE_ANDROID turns this switch off.
        return config.getBoolean(DBConsts.GROUP_GENERAL, DBConsts.KEY_CHECK_TABLE_ANDROID, true);
    }

    /**
     * check到不一致后，是否需要增加或删除列
     */
    public static boolean isResetTableEnabled() {
        DBConfigInterface config = DBManager.getInstance().getConfigInterface();
        return config.getBoolean(DBConsts.GROUP_GENERAL, DBConsts.KEY_RESET_TABLE_ANDROID, true);
    }

    /**
     * db更新cipher
     */
    public static boolean isUpdateCipherEnabled() {
        DBConfigInterface config = DBManager.getInstance().getConfigInterface();
        return config.getBoolean(DBConsts.GROUP_GENERAL, DBConsts.KEY_UPDATE_CIPHER_ANDROID, true);
    }

    /**
     * 表不存在时是否自动修复
     */
    public static boolean isAutoRepairEnabled() {
        DBConfigInterface config = DBManager.getInstance().getConfigInterface();
        return config.getBoolean(DBConsts.GROUP_GENERAL, DBConsts.KEY_AUTO_REPAIR_ANDROID, true);
    }

    /**
     * 异常时是否输出详细信息
     */
    public static boolean isExceptionDetailEnabled() {
        DBConfigInterface config = DBManager.getInstance().getConfigInterface();
        return config.getBoolean(DBConsts.GROUP_GENERAL, DBConsts.KEY_EXCEPTION_DETAIL_ANDROID, true);
    }

    /**
     * 建表后是否记录表的检查时间
     */
    public static boolean isTableRecordEnabled() {
        DBConfigInterface config = DBManager.getInstance().getConfigInterface();
        return config.getBoolean(DBConsts.GROUP_GENERAL, DBConsts.KEY_TABLE_RECORD_ANDROID, true);
    }
}
