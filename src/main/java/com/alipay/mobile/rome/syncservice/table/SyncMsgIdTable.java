/*
 * Records received message ids per user and business type in the syncMsgId table, with a unique
 * index over the three key columns so SQLite rejects a repeated id. createTable must have run on
 * the database before insertMsgRecordItem uses the inherited locked insert and rawQuery. Insert
 * outcomes become SyncOperationResult codes, and storage failures lead to database recreation or a
 * read-write reopen through CommonTable's static helpers.
 */
package com.alipay.mobile.rome.syncservice.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.rome.syncsdk.SyncConfigStrategy;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.util.BizTypeUtils;
import com.alipay.mobile.rome.syncservice.util.SyncEventReporter;
import com.alipay.mobile.rome.syncservice.model.ResultCodeEnum;
import com.alipay.mobile.rome.syncservice.model.SyncOperationResult;

/**
 * 数据库保存的同步消息id的表
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-syncservice", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-syncservice")
public final class SyncMsgIdTable extends CommonTable {

    public SyncMsgIdTable(SQLiteDatabase dbObject) {
        super(dbObject);
    }

    @Override
    public final String getTableName() {
        return "syncMsgId";
    }

    /**
     * Both statements use IF NOT EXISTS, so a second call on an existing database changes nothing;
     * the unique index is what makes a duplicate insert throw SQLiteConstraintException.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            // exec create table
            sqLiteDatabase
                    .execSQL("CREATE TABLE IF NOT EXISTS syncMsgId ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                             + "principal_id TEXT NOT NULL, "
                             + "biz_type TEXT NOT NULL, "
                             + "msg_id TEXT NOT NULL, "
                             + "reserve1 TEXT " + " )");
            //exec create unique multi-index
            sqLiteDatabase
                    .execSQL("CREATE UNIQUE INDEX IF NOT EXISTS syncMsgId_idx ON syncMsgId( principal_id, biz_type, msg_id )");

        } catch (SQLException e) {
            // The exception is logged and rethrown, so the caller sees the failure.
            LogUtils.e("SyncMsgId","executeCreateTable:[ SQLException="+ e +" ]");
            throw e;
        }
    }

    /**
     * 插入一条记录
     */
    public final SyncOperationResult insertMsgRecordItem(String userId, String bizType, String msgId, String bizSubType) {
        // A null or empty user id, business type or message id returns ERROR before the database
        // is touched; an empty subtype is allowed.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(msgId)){
            LogUtils.e("SyncMsgId","insertMsgRecordItem: null!");
            return new SyncOperationResult(ResultCodeEnum.ERROR);
        }

        long id;
        ContentValues values = new ContentValues();
        values.put("principal_id", userId);
        values.put("msg_id", msgId);
        // The stored biz_type is the plain type when the subtype is empty, otherwise the combined
        // value, so duplicate detection runs on that combined value.
        if(BizTypeUtils.isEmpty(bizSubType)) {
            values.put("biz_type", bizType);
        } else {
            values.put("biz_type", BizTypeUtils.combine(bizType, bizSubType));
        }

        // The specific SQLite exceptions are caught before SQLiteException, their common
        // superclass, so moving the generic catch up would make those branches unreachable.
        try {
            id = insert(values);
        } catch (SQLiteConstraintException e) {
        	// A constraint failure may be a duplicate key or some other constraint; biz_type is
        	// rebuilt exactly as above and the row is looked up to tell the two apart.
        	String saveBizType;
        	if(BizTypeUtils.isEmpty(bizSubType)){
        		saveBizType = bizType;
        	} else {
        		saveBizType = BizTypeUtils.combine(bizType, bizSubType);
        	}
        	
            String[] args = new String[]{userId,saveBizType,msgId};
            Cursor cursor = null;
            try{
                cursor = rawQuery("SELECT principal_id,biz_type,msg_id FROM syncMsgId WHERE principal_id = ? AND biz_type = ? AND msg_id = ?" , args);
                // A matching row means the message was already recorded, for example the same
                // user, type and id delivered twice, so REPEATED_ITEM is returned instead of an
                // error.
                if(cursor.getCount() > 0){
                    LogUtils.d("SyncMsgId", "insertMsgRecordItem: has same index:" + msgId);
                    return new SyncOperationResult(ResultCodeEnum.REPEATED_ITEM);
                }
            } catch (Exception queryException) {
            	// A failed lookup is only logged; control falls through and the insert ends as
            	// ERROR.
            	LogUtils.e("SyncMsgId","hasMsgItem: [ Exception=" + queryException + " ]");
            } finally {
                if(cursor != null)
                    cursor.close();
            }

            LogUtils.e("SyncMsgId","insertMsgRecordItem SQLiteConstraintException: " + userId + " / " + bizType + " / " + msgId+ "/" + e);
            id = -1;
        } catch (SQLiteDiskIOException e) {
            // Disk I/O and corruption errors are answered by deleting and recreating the database,
            // and the caller gets DB_CRUPT with the exception text.
            LogUtils.e("SyncMsgId", "insertMsgRecordItem:" + e);
            recreateDatabase();
            return new SyncOperationResult(ResultCodeEnum.DB_CRUPT, "" + e);
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtils.e("SyncMsgId", "insertMsgRecordItem:" + e);
            recreateDatabase();
            return new SyncOperationResult(ResultCodeEnum.DB_CRUPT, "" + e);
        } catch (SQLiteReadOnlyDatabaseException e) {
            LogUtils.e("SyncMsgId", "insertDownlinkMsgItem:" + e);
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                // Only a read-only failure whose message contains 1032 leads to recreation; other
                // read-only failures return ERROR.
                if (msg.contains("1032")) {
                    recreateDatabase();
                    return new SyncOperationResult(ResultCodeEnum.DB_CRUPT, "" + e);
                }
            }
            return new SyncOperationResult(ResultCodeEnum.ERROR, "" + e);
        } catch (SQLiteCantOpenDatabaseException e) {
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                // A message containing 14 leads to a read-write reopen instead of recreation.
                if (msg.contains("14")) {
                    reopenDbReadWrite();
                    return new SyncOperationResult(ResultCodeEnum.DB_CRUPT, "" + e);
                }
            }
            return new SyncOperationResult(ResultCodeEnum.ERROR, "" + e);
        } catch (SQLiteException e) {
            LogUtils.e("SyncMsgId", "insertDownlinkMsgItem:" + e);
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                // Any other SQLite error is answered with a read-write reopen only when its
                // message contains both phrases; otherwise the result is ERROR.
                if (msg.contains("not an error") && msg.contains("read/write mode")) {
                    reopenDbReadWrite();
                    return new SyncOperationResult(ResultCodeEnum.DB_CRUPT, "" + e);
                }
            }
            return new SyncOperationResult(ResultCodeEnum.ERROR, "" + e);
        } catch (Exception e) {
            LogUtils.e("SyncMsgId","insertMsgRecordItem Exception: " + userId + " / " + bizType + " / " + msgId + " / " + e);
            // Non-SQLite failures are also counted and reported as a database exception event with
            // the current time, business type and message id.
            SyncConfigStrategy.monitor("db_exception", 10, "3");
            SyncEventReporter.report("SYNC_EXP_DB", String.valueOf(System.currentTimeMillis()), bizType, msgId, null);
            return new SyncOperationResult(ResultCodeEnum.ERROR, "" + e);
        }

        LogUtils.d("SyncMsgId","insertMsgRecordItem id[" + id + "] " + userId + " / " + bizType + " / " + msgId + " / ");

        // insertOrThrow returns the new row id, which starts at 1 under AUTOINCREMENT, so only a
        // positive id counts as SUCCESS; the -1 set after a constraint failure with no matching
        // row gives ERROR.
        return id > 0 ? new SyncOperationResult(ResultCodeEnum.SUCCESS) : new SyncOperationResult(ResultCodeEnum.ERROR);
    }
}
