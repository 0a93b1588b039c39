package com.alibaba.bee;

/**
 * Feature switches read through the manager's config proxy; each one is enabled unless a delegate
 * returns false for its key.
 */
public class DBConfigUtils {

    /**
     * Sqlite alert table 时是否进行 check table
     */
    public static boolean isCheckTableEnabled() {
        DBConfigInterface config = DBManager.getInstance().getConfigInterface();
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

}
