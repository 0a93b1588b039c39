/*
 * Shared string constants: a log tag, a set of keys named bee_db_*, and the general group name
 * together with the *_android keys used for config lookups.
 */
package com.alibaba.bee;

public class DBConsts {
    public static final String TAG = "BeeDb";

    public static final String KEY_CIPHER_REGENERATE = "bee_db_cipher_regenerate";
    public static final String KEY_CORRUPTION = "bee_db_corruption";
    public static final String KEY_EXCEPTION = "bee_db_exception";
    public static final String KEY_RECREATE = "bee_db_recreate";
    public static final String KEY_DELETE_DB_FILE = "bee_db_delete_db_file";

    /**
     * DBConfigUtils passes this group with the *_ANDROID keys to the config proxy's getBoolean.
     * The proxy forwards both unchanged to its delegate, so renaming a value changes what the
     * delegate is asked for.
     */
    public static final String GROUP_GENERAL = "general";
    public static final String KEY_CHECK_TABLE_ANDROID = "bee_db_check_table_android";
    public static final String KEY_RESET_TABLE_ANDROID = "bee_db_reset_table_android";
    public static final String KEY_UPDATE_CIPHER_ANDROID = "bee_db_update_cipher_android";
    public static final String KEY_CHANGE_WAL_CONFIG_ANDROID = "bee_db_change_wal_config_android";
    public static final String KEY_AUTO_REPAIR_ANDROID = "bee_db_auto_repair_android";
    public static final String KEY_EXCEPTION_DETAIL_ANDROID = "bee_db_exception_detail_android";
    public static final String KEY_TABLE_RECORD_ANDROID = "bee_db_table_record_android";
}
