/*
 * Records media playback status reported by other apps. insert(ContentValues) builds a
 * MediaStatusData, raises a content-change notification for one fixed package, pushes the status
 * to StatusManager and returns 0 without touching SQLite. insert(pkg, type, status, data) and
 * remove work on the SQLite table from getTableName(), calling remove before each insert and
 * running each write under the mDb lock. getSqlCommand supplies the table schema to the base
 * class.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;

public class MediaTable extends AbstractSqlService {
    public static final String TABLE_MEDIA_NAME = "media";
    public static final String PACKAGE = "pkg";
    public static final String PACKAGE_ALIAS = "pkgAlias";
    public static final String TYPE = "type";
    public static final String DATA = "data";
    public static final String STATUS = "status";


    public MediaTable(Context context, AbstractManager dbManager) {
        super(context, dbManager);
        this.mContext = context;
    }

    @Override
    protected void onUpgrade(String table, SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * TYPE and STATUS must be present, since unboxing a missing value throws. Type 0 sets the
     * audio source and 1 sets the video source; any other type leaves source unset.
     */
    public int insert(ContentValues values) {

        String pkg = values.getAsString(PACKAGE);
        String pkgAlias = values.getAsString(PACKAGE_ALIAS);
        String data = values.getAsString(DATA);
        int type = values.getAsInteger(TYPE);
        int status = values.getAsInteger(STATUS);

        StatusModel.MediaStatusData mediaStatusData = new StatusModel.MediaStatusData();
        mediaStatusData.pkg = pkg;
        mediaStatusData.pkgAlias = pkgAlias;
        mediaStatusData.status = status;
        mediaStatusData.type = type;
        if (type == 0) {
            mediaStatusData.source = "inside_audio_player";
        } else if (type == 1){
            mediaStatusData.source = "inside_video_player";
        }
        mediaStatusData.paserJson(data);

        notifyMediaStatusChanged(type, status, pkg, data);
        AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_MEDIA_STATUS, mediaStatusData, true);
        return 0;
    }
    /**
     * 插入到表中，id不能重复
     *
     * @param pkg
     * @param type 0:音频；1:视频
     * @param data
     */
    public int insert(String pkg, int type, int status, String data) {
        // The earlier rows for pkg are deleted before the new row is written. The result is the
        // new rowid, or -1 when no database is available or the insert fails.
        int rowId = -1;
        remove(pkg);
        synchronized (mDb) {

            SQLiteDatabase db;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    ContentValues values = new ContentValues();
                    values.put(PACKAGE, pkg);
                    values.put(TYPE, type);
                    values.put(STATUS, status);
                    values.put(DATA, data);
                    rowId = (int) db.insert(getTableName(), null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowId;
    }

    /**
     * Returns true only when at least one row matched pkg; no match, no database or an exception
     * all give false.
     */
    public boolean remove(String pkg) {
        boolean ret = false;
        int rows = -1;
        synchronized (mDb) {
            SQLiteDatabase db;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    rows = db.delete(getTableName(), PACKAGE + "=?", new String[]{pkg});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rows > 0) {
                ret = true;
            }
        }
        return ret;
    }


    @Override
    protected StringBuilder getSqlCommand(String tableName) {
        // Defines an autoincrement _id with pkg, type, status and data columns. There is no
        // pkgAlias column, so the alias exists only in the status object built by
        // insert(ContentValues).
        StringBuilder cmd = new StringBuilder();
        cmd.append("CREATE TABLE IF NOT EXISTS ");
        cmd.append(tableName);
        cmd.append(" (");
        cmd.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        cmd.append(PACKAGE + " TEXT,");
        cmd.append(TYPE + " INTEGER,");
        cmd.append(STATUS + " INTEGER,");
        cmd.append(DATA + " TEXT)");
        return cmd;
    }
    private Context mContext;

    private void notifyMediaStatusChanged(int type, int status, String pkg, String info) {
        // Every other package returns here, so only this one package produces a notification.
        if (!"com.alibaba.ailabs.genie.webapps".equals(pkg)) {
            return;
        }
        // Builds a content URI under the GenieTable path "/mediaStatus", with type, status, pkg
        // and info as query parameters, for example "...?type=0&status=1&pkg=...&info=...". Only
        // info is URI-encoded, and observers registered on a matching URI receive the change.
        StringBuilder builder = new StringBuilder();

        builder.append(ContentResolver.SCHEME_CONTENT).append("://").append("com.alibaba.ailabs.genie.assistant.wow.provider").append("/")
                .append(GenieTable.TABLE_NAME).append("/mediaStatus").append("?")
                .append(TYPE).append("=").append(type).append("&")
                .append(STATUS).append("=").append(status).append("&")
                .append(PACKAGE).append("=").append(pkg).append("&")
                .append("info").append("=").append(Uri.encode(info));

        Uri uri;
        try {
            uri = Uri.parse(builder.toString());
            mContext.getContentResolver().notifyChange(uri, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
