package com.alipay.mobile.rome.syncservice.sync.db.mgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.table.SyncMsgIdTable;

import java.io.File;

/** Opens the sync database and creates its tables; can drop and rebuild it or make its file writable again. */
public class SyncDbManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "sync_service.db";
    private static final int DB_VERSION = 1;
    private static volatile SyncDbManager instance;
    private final Context context;

    private SyncDbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static SyncDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncDbManager.class) {
                if (instance == null) {
                    instance = new SyncDbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SyncMsgIdTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SyncMsgIdTable.createTable(db);
    }

    /** Deletes the database file and opens a fresh, empty one. */
    public synchronized void deleteAndRecreateDB() {
        close();
        boolean deleted = context.deleteDatabase(DB_NAME);
        LogUtils.i("SyncDbManager", "deleteAndRecreateDB deleted=" + deleted);
        getWritableDatabase();
    }

    /** Gives the database file write permission back and reopens it. */
    public synchronized void changeDBFileReadWrite() {
        close();
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            boolean ok = file.setReadable(true, true) && file.setWritable(true, true);
            LogUtils.i("SyncDbManager", "changeDBFileReadWrite ok=" + ok);
        }
        getWritableDatabase();
    }
}
