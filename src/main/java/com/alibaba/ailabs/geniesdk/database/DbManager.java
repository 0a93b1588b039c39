/*
 * Registers the status_info database under this class and declares its single media table.
 * getInstance returns the shared manager that AbstractManager builds.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DbManager extends AbstractManager {

    public static final String NAME = "status_info";

    public static final int VERSION = 1;

    static {
        add(NAME, "com.alibaba.ailabs.geniesdk.database.DbManager");
    }

    public DbManager(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    /**
     * Calling this initializes the class, so the static registration runs first. Using NAME alone
     * does not trigger it, because NAME is a compile-time constant.
     */
    public static DbManager getInstance(Context context) {
        return getDbManager(context, NAME);
    }

    @Override
    protected Map<String, String> getTableClass() {
        Map<String, String> tables = new HashMap<String, String>();
        tables.put("media", "com.alibaba.ailabs.geniesdk.database.MediaTable");
        return tables;
    }
}
