/*
 * Wraps an ISQLite behind a table-oriented API for inserts, updates, deletes, counts, queries and
 * transactions. Most methods catch failures and turn them into a logged error plus a sentinel
 * result instead of an exception. create() opens the database through XdbOpenHelper, which builds
 * or upgrades the schema from the table classes, and then reports the outcome to an optional
 * DatabaseListener. If opening throws, the wrapped ISQLite is replaced by an ErrorSQLite, which
 * isErrorState() reports. All data methods share that one sqlite field, and most of them send
 * caught errors to the listener's onError through logError.
 */
package com.tencent.qqmusic.innovation.common.xdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.xdb.core.AndroidSQLite;
import com.tencent.qqmusic.innovation.common.xdb.core.ErrorSQLite;
import com.tencent.qqmusic.innovation.common.xdb.core.ISQLite;
import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.model.orm.CursorParser;
import com.tencent.qqmusic.innovation.common.xdb.model.orm.CursorToMapParser;
import com.tencent.qqmusic.innovation.common.xdb.sql.args.QueryArgs;
import com.tencent.qqmusic.innovation.common.xdb.sql.args.where.ICondition;
import com.tencent.qqmusic.innovation.common.xdb.util.Job;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Xdb {
    /**
     * Read only by create(), which passes it to XdbOpenHelper.open, so setDebug has an effect only
     * when it is called before create().
     */
    private boolean debug = false;
    /**
     * Optional; when null, open outcomes and errors are only logged. It must be set before
     * create() to receive onCreate, onUpgrade, onDowngrade, onOpen or onInitError.
     */
    private DatabaseListener listener = null;

    private final String TAG;
    /**
     * Starts as an AndroidSQLite and is replaced by an ErrorSQLite when create() fails. Every data
     * method reads this field at call time, so the swap redirects all later calls.
     */
    private ISQLite sqlite;
    private Context context;
    private String name;
    private int version;
    private Class<?>[] tables;

    /**
     * create() picks one of the first five callbacks from the open result, and calls onInitError
     * if opening throws. onError receives the failures that the data methods catch, through
     * logError.
     */
    public interface DatabaseListener {
        void onCreate(Xdb database);
        void onUpgrade(Xdb database, int oldVersion, int newVersion);
        void onDowngrade(Xdb database, int oldVersion, int newVersion);
        void onOpen(Xdb database);
        void onInitError(Throwable t);
        void onError(Throwable t);
    }

    /**
     * Only stores its arguments: the init step on the wrapped ISQLite runs in create(), not here.
     * The name doubles as the log tag.
     */
    public Xdb(Context context, String name, int version, Class<?>[] tables) {
        this.context = context;
        this.sqlite = new AndroidSQLite();
        this.name = name;
        this.version = version;
        this.tables = tables;
        TAG = name;
    }

    /**
     * Logs the failure and forwards it to the listener's onError, which is how callers learn that
     * a sentinel return value came from an error.
     */
    private void logError(String xdb, Throwable t) {
        XdbLog.error(TAG, xdb, t);
        if (getListener() != null) {
            getListener().onError(t);
        }
    }

    private DatabaseListener getListener() {
        return listener;
    }

    public void setListener(DatabaseListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Returns the count reported by sqlite.update, or -1 when it throws. A null where passes a
     * null clause and null arguments through.
     */
    public int update(String table, ContentValues values, ICondition where) {
        XdbLog.debug(TAG, "[update] table=" + table + " whereArgs=" + where);
        int updateRet = -1;
        try {
            String whereClause = where == null ? null : where.getWhereClause();
            String[] whereValues = where == null ? null : where.getWhereArgs();

            updateRet = sqlite.update(table, values, whereClause, whereValues);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "update");
            logError("[update]", t);
        }

        return updateRet;
    }

    /**
     * Same as update, with the conflict algorithm handed to the underlying call; -1 marks a caught
     * failure.
     */
    public int updateWithOnConflict(String table, ContentValues values, ICondition where, int conflictAlgorithm) {
        XdbLog.info(TAG, "[updateWithOnConflict] table=" + table + " whereArgs=" + where);
        int updateRet = -1;
        try {
            String whereClause = where == null ? null : where.getWhereClause();
            String[] whereValues = where == null ? null : where.getWhereArgs();

            updateRet = sqlite.updateWithOnConflict(table, values, whereClause, whereValues, conflictAlgorithm);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "updateWithOnConflict");
            logError("[updateWithOnConflict]", t);
        }

        return updateRet;
    }

    /**
     * Unlike the other data methods this does not catch, so SQLException and anything else thrown
     * by compileStatement reach the caller.
     */
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        XdbLog.info(TAG, "[compileStatement] sql = " + sql);
        return sqlite.compileStatement(sql);
    }

    /**
     * Builds a one-column query of count(countTarget) and reads column 0 of the first row through
     * queryFirst. For example, count("song", null, where) selects count(*) with limit 1. No row, a
     * caught error or a null parse all come back as 0, not -1.
     */
    public int count(String table, String countTarget, ICondition where) {
        // A null or empty target falls back to count(*).
        if (TextUtils.isEmpty(countTarget)) {
            countTarget = "*";
        }
        Integer count = queryFirst(
                new QueryArgs(table)
                    .setWhere(where)
                    .setColumns(new String[] { "count(" + countTarget + ")" }),
                new CursorParser<Integer>() {
                    @Override
                    public Integer parse(Cursor cursor) {
                        return cursor.getInt(0);
                    }
                });
        return count == null ? 0 : count;
    }

    /**
     * Returns the deleted row count from sqlite.delete, or -1 when it throws.
     */
    public int delete(String table, ICondition where) {
        XdbLog.info(TAG, "[delete] table=" + table + " whereArgs=" + where);
        int delRet = -1;
        try {
            String whereClause = where == null ? null : where.getWhereClause();
            String[] whereValues = where == null ? null : where.getWhereArgs();

            delRet = sqlite.delete(table, whereClause, whereValues);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "delete");
            logError("[delete]", t);
        }

        return delRet;
    }

    /**
     * Errors are logged and sent to onError, but the caller gets no return value telling it that
     * the statement failed.
     */
    public void execSql(String sql) {
        XdbLog.info(TAG, "[excelSQL] sql=" + sql);
        try {
            sqlite.execSql(sql);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "excelSQL");
            logError("[excelSQL]", t);
        }
    }

    /**
     * Same error handling as execSql, with the args handed to sqlite.execSqlWithArgs for binding.
     */
    public void execSqlWithArgs(String sql, Object[] args) {
        XdbLog.info(TAG, "[excelSQL] sql=" + sql);
        try {
            sqlite.execSqlWithArgs(sql, args);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "excelSQL");
            logError("[excelSQL]", t);
        }
    }

    /**
     * Runs the query described by args and answers whether it produced at least one row. A failure
     * is reported as false, so false alone does not prove that the row is missing. The cursor is
     * closed in finally on both paths.
     */
    public boolean exist(QueryArgs args) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            cursor = sqlite.queryDistinct(
                    args.distinct,
                    args.table,
                    args.columns,
                    args.where == null ? null : args.where.getWhereClause(),
                    args.where == null ? null : args.where.getWhereArgs(),
                    args.groupBy,
                    args.having,
                    args.orderBy,
                    args.getLimit());

            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "exist");
            logError("[exist]", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    public long getMaxSize() {
        return sqlite.getMaxSize();
    }

    /**
     * Returns the raw handle from sqlite.get(), outside the error handling that the other methods
     * apply.
     */
    @Deprecated
    public SQLiteDatabase getDatabase() {
        return sqlite.get();
    }

    /**
     * Opens the database and maps the OpenRet from XdbOpenHelper to one listener callback. Any
     * throwable during the open ends in onInitError and the swap to ErrorSQLite, including one
     * thrown by a listener callback inside the try.
     */
    public void create() {
        XdbLog.info(TAG, "[create] ================================");
        XdbLog.info(TAG, "[create] init start");
        try {
            long start = System.currentTimeMillis();
            XdbOpenHelper.OpenRet ret = XdbOpenHelper.open(sqlite, context, name, version, tables, debug);
            XdbLog.info(TAG, "[init] init cost = " + (System.currentTimeMillis() - start) + " ret = " + ret);
            if (getListener() != null) {
                if (ret != null) {
                    // Order matters. A fresh database has oldVersion -1 and newVersion equal to
                    // version, so with version 3 it would also satisfy isUpgrade (3 > -1); testing
                    // isNewDatabase first turns it into onCreate. Corruption is checked before
                    // everything else and only notifies the listener: sqlite is not replaced on
                    // this path.
                    if (ret.isCorrupted()) {
                        getListener().onInitError(new SQLiteDatabaseCorruptException());
                    } else if (ret.isNewDatabase()) {
                        getListener().onCreate(this);
                    } else if (ret.isUpgrade()) {
                        getListener().onUpgrade(this, ret.oldVersion, ret.newVersion);
                    } else if (ret.isDowngrade()) {
                        getListener().onDowngrade(this, ret.oldVersion, ret.newVersion);
                    } else {
                        getListener().onOpen(this);
                    }
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "init");
            XdbLog.error(TAG, "[create] ", t);

            XdbLog.info(TAG, "[create] init error db ");
            if (getListener() != null) {
                getListener().onInitError(t);
            }

            // From here on every call goes to ErrorSQLite, and isErrorState() returns true.
            sqlite = new ErrorSQLite();
        }

        XdbLog.info(TAG, "[create] finish ================================");
    }

    /**
     * Returns the id from sqlite.insert, or -1 when it throws. The null second argument is passed
     * straight through.
     */
    public long insert(String table, ContentValues values) {
        long insId = -1;
        try {
            insId = sqlite.insert(table, null, values);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "insert");
            logError("[insert]", t);
        }

        XdbLog.info(TAG, "[insert] table=" + table + " ret=" + insId);
        return insId;
    }

    /**
     * Tries an insert first and falls back to update(table, values, where) only when the insert
     * result is negative. The returned long therefore means a row id after an insert but an
     * affected-row count after an update. For example, an insert returning -1 followed by an
     * update of one row returns 1. If the update also fails, the result is -1.
     */
    public long insertOrUpdate(String table, ContentValues values, int conflictAlgorithm, ICondition where) {
        long insId = insertWithOnConflict(table, values, conflictAlgorithm);
        insId = insId >= 0 ? insId : update(table, values, where);

        XdbLog.info(TAG, "[insertorUpdate] table=" + table + " ret=" + insId);
        return insId;
    }

    /**
     * Returns -1 on a caught failure, otherwise whatever sqlite.insertWithOnConflict returns.
     */
    public long insertWithOnConflict(String table, ContentValues values, int conflictAlgorithm) {
        try {
            return sqlite.insertWithOnConflict(table, null, values, conflictAlgorithm);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "insertWithOnConflict");
            logError("[insertWithOnConflict]", t);

            return -1;
        }
    }

    /**
     * True only after create() has thrown and swapped in an ErrorSQLite; a corrupted open does not
     * set it.
     */
    public boolean isErrorState() {
        return sqlite instanceof ErrorSQLite;
    }

    /**
     * Hands back the open cursor, so the caller must close it. Null means that the query threw.
     */
    @Deprecated
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        Cursor cursor;
        try {
            cursor = sqlite.queryDistinct(distinct, table, columns, selection, selectionArgs, groupBy, having, sortOrder, limit);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "query");
            logError("[query]", t);
            cursor = null;
        }
        return cursor;
    }

    @Deprecated
    public <T> List<T> queryBuilder(SQLiteQueryBuilder builder, String[] columns, String orderBy, CursorParser<T> parser) {
        List<T> tList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqlite.query(builder, columns, null, null, null, null, orderBy, null);
            while (cursor != null && cursor.moveToNext()) {
                T model = parser.parse(cursor);
                if (model != null) {
                    tList.add(model);
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "query");
            logError("[query]", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tList;
    }

    @Deprecated
    public <T> List<T> queryBuilderFull(SQLiteQueryBuilder builder, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CursorParser<T> parser) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqlite.query(builder, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor != null && cursor.moveToNext()) {
                T model = parser.parse(cursor);
                if (model != null) {
                    result.add(model);
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "query");
            logError("[query]", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Unpacks args into a queryDistinct call; a null where becomes a null clause and null
     * arguments. Rows that the parser maps to null are skipped. A failure midway returns the
     * partial list rather than an empty one, and the cursor is closed in finally.
     */
    public <T> List<T> queryList(QueryArgs args, CursorParser<T> parser) {
        List<T> tList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqlite.queryDistinct(
                    args.distinct,
                    args.table,
                    args.columns,
                    args.where == null ? null : args.where.getWhereClause(),
                    args.where == null ? null : args.where.getWhereArgs(),
                    args.groupBy,
                    args.having,
                    args.orderBy,
                    args.getLimit());
            while (cursor != null && cursor.moveToNext()) {
                T model = parser.parse(cursor);
                if (model != null) {
                    tList.add(model);
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "query");
            logError("[query]", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tList;
    }

    @Deprecated
    public <T> List<T> queryListFull(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CursorParser<T> parser) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqlite.queryDistinct(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor != null && cursor.moveToNext()) {
                T model = parser.parse(cursor);
                if (model != null) {
                    result.add(model);
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "query");
            logError("[query]", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The map comes from parser.createMap, and the parser fills it row by row, so keys, duplicates
     * and ordering are up to the parser. On a failure the entries added so far are returned.
     */
    public <K, V> Map<K, V> queryMap(QueryArgs args, CursorToMapParser<K, V> parser) {
        Map<K, V> map = parser.createMap();
        Cursor cursor = null;
        try {
            cursor = sqlite.queryDistinct(
                    args.distinct,
                    args.table,
                    args.columns,
                    args.where == null ? null : args.where.getWhereClause(),
                    args.where == null ? null : args.where.getWhereArgs(),
                    args.groupBy,
                    args.having,
                    args.orderBy,
                    args.getLimit());
            while (cursor != null && cursor.moveToNext()) {
                parser.parse(cursor, map);
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "query");
            logError("[query]", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    @Deprecated
    public <T> List<T> queryLimit(SQLiteQueryBuilder builder, String[] columns, String orderBy, CursorParser<T> parser, int limit) {
        List<T> tList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqlite.query(builder, columns, null, null, null, null, orderBy, String.valueOf(limit));
            while (cursor != null && cursor.moveToNext()) {
                T model = parser.parse(cursor);
                if (model != null) {
                    tList.add(model);
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "queryLimit");
            logError("[query]", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tList;
    }

    /**
     * Asks queryList for at most one row. Null can mean no row, a caught failure, or a row the
     * parser mapped to null, since queryList drops null models.
     */
    public <T> T queryFirst(QueryArgs args, CursorParser<T> parser) {
        List<T> result = queryList(args.setLimit(1), parser);
        return result.size() == 0 ? null : result.get(0);
    }

    /**
     * When parsing fails, the inner handler closes the cursor, attaches any close error to the
     * original as suppressed, and rethrows. The outer handler then logs the error and sends it to
     * onError. On success the cursor is closed after the loop, and either way the rows parsed
     * before a failure are returned.
     */
    public <T> List<T> rawQueryList(String sql, String[] selectionArgs, CursorParser<T> parser) {
        List<T> result = new ArrayList<>();
        try {
            Cursor cursor = sqlite.rawQuery(sql, selectionArgs);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    T model = parser.parse(cursor);
                    if (model != null) {
                        result.add(model);
                    }
                }
            } catch (Throwable t) {
                MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "rawQuery");
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    MethodCallLogger.logException(closeError, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "rawQuery");
                    t.addSuppressed(closeError);
                }
                throw t;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "rawQuery");
            logError("[rawQuery]", t);
        }
        return result;
    }

    /**
     * Begins a transaction, runs job, and marks the transaction successful only if job returned
     * without throwing. With SQLiteDatabase semantics, endTransaction in finally then commits, or
     * rolls back when setTransactionSuccessful was skipped. The method returns job's result, or
     * null on failure, so a null from job looks the same as an error. An error from endTransaction
     * is only logged and is not sent to onError.
     */
    public <T> T runOnTransaction(Job<T> job) {
        T result = null;
        try {
            XdbLog.info(TAG, "[runOnTransaction] start");
            XdbLog.startTrace();

            sqlite.beginTransaction();
            result = job.run();
            sqlite.setTransactionSuccessful();

            XdbLog.endTrace();
            XdbLog.info(TAG, "[runOnTransaction] finish");
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "runOnTransaction");
            logError("[runOnTransaction]", t);
            // The finally block still runs before this return, so the transaction is ended before
            // null reaches the caller.
            return null;
        } finally {
            try {
                sqlite.endTransaction();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "runOnTransaction");
                XdbLog.error(TAG, "runOnTransaction", e);
            }
        }
        return result;
    }

    /**
     * Same flow as runOnTransaction for a job with no result. The return gives no sign of a
     * rollback; only the onError callback reports the failure.
     */
    public void runOnTransactionVoid(Runnable job) {
        try {
            XdbLog.info(TAG, "[runOnTransaction] start");
            XdbLog.startTrace();

            sqlite.beginTransaction();
            job.run();
            sqlite.setTransactionSuccessful();

            XdbLog.endTrace();
            XdbLog.info(TAG, "[runOnTransaction] finish");
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "runOnTransaction");
            logError("[runOnTransaction]", t);
        } finally {
            try {
                sqlite.endTransaction();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/Xdb", "runOnTransaction");
                XdbLog.error(TAG, "runOnTransaction", e);
            }
        }
    }
}
