/*
 * Registers this class with AbstractManager under DB_NAME in a static block, so getInstance can
 * look up the shared manager by that name. It declares a single table, mapping AttrTable's default
 * name to the AttrTable class. queryTable fetches the service the manager holds for a table name
 * and returns it, unchecked, as whatever type the caller assigns it to.
 */
package com.alibaba.ailabs.comm.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DbMgr extends AbstractManager{
    public static final String DB_NAME = "agis";
    public static final int DB_VERSION = 1;
    static{
        AbstractManager.registerManager(DB_NAME, DbMgr.class.getCanonicalName());
    }

    public static DbMgr getInstance(Context context){
        return (DbMgr) AbstractManager.getManager(context,DB_NAME);
    }

    public static <T> T  queryTable(Context context, String name){
        DbMgr dbMgr = getInstance(context);
        return dbMgr.getService(name);
    }

    public DbMgr(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    protected Map<String, String> getTableDefinitions(){
        Map<String, String> dbs = new HashMap<String, String>();
        dbs.put(AttrTable.defaultTableName(), AttrTable.class.getCanonicalName());
        return dbs;
    }
}
