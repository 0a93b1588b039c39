/*
 * Stores fetched app manifests in SQLite. db opens the database lazily from the environment
 * service's application context. b0 writes one row per app id, and execSQL runs any other
 * statement on the same database.
 */
package com.taobao.themis.inside.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.taobao.themis.kernel.adapter.IEnvironmentService;
import com.taobao.themis.kernel.basic.TMSLogger;
import com.taobao.themis.kernel.db.TMSDBAdapter;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.metaInfo.manifest.storage.AppManifestDao;

/** Keeps fetched manifests in the table cached_app_manifest2 of the database "themis.db". */
public class DefaultDBAdapter implements TMSDBAdapter {
    /**
     * This is created once, on the first call that finds an application context, and then reused.
     * The call and the creation are serialized by the synchronized db method.
     */
    private SQLiteOpenHelper helper;

    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            IEnvironmentService env = TMSAdapterManager.getAdapter(IEnvironmentService.class);
            Context context = env == null ? null : env.getApplicationContext();
            // With no environment service or context, callers get null and report false, and the
            // next call tries again.
            if (context == null) {
                return null;
            }
            // The schema is version 1, and onUpgrade does nothing. The table is created only when
            // the database file is new.
            helper = new SQLiteOpenHelper(context, "themis.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // appId is the primary key, so each app has at most one cached manifest.
                    db.execSQL("CREATE TABLE IF NOT EXISTS cached_app_manifest2(appId TEXT PRIMARY KEY, "
                            + "lastUsedTimeStamp INTEGER, lastRequestTimeStamp INTEGER, version TEXT, appManifest TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    @Override
    public boolean b0(AppManifestDao dao) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("appId", dao.getAppId());
        values.put("lastUsedTimeStamp", dao.getLastUsedTimeStamp());
        values.put("lastRequestTimeStamp", dao.getLastRequestTimeStamp());
        // A null version is stored as the empty string, not as NULL.
        values.put("version", dao.getVersion() == null ? "" : dao.getVersion());
        // The manifest object is stored as a JSON string in one text column.
        values.put("appManifest", JSON.toJSONString(dao.getAppManifest()));
        // replace deletes any row with the same appId and inserts this one. It returns -1 on
        // error, which becomes false.
        return db.replace("cached_app_manifest2", null, values) != -1;
    }

    /** Runs one statement on the database; false when it failed. */
    protected boolean execSQL(String sql) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        // Any exception from the statement is logged and reported as false, not thrown to the
        // caller.
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            TMSLogger.c("DefaultDBAdapter", "execSQL failed", e);
            return false;
        }
    }
}
