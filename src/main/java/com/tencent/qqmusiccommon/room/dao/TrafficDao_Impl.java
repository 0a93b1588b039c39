/*
 * Stores and reads timestamped traffic records, each a file type, source and byte count, in the
 * `TrafficEntity` table through Room, implementing `TrafficDao`. The constructor compiles four
 * reusable write statements: insert, delete by id, update by id, and delete everything older than
 * a threshold. Each method binds its arguments either to one of these or to a pooled query before
 * running it. The two range reads and the bulk purge block the calling thread, while the other
 * methods are suspend functions dispatched through `CoroutinesRoom`. Every read maps rows to
 * `TrafficEntity` by column name, so physical column order does not matter.
 */
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.qqmusiccommon.room.entity.TrafficEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrafficDao_Impl implements TrafficDao {
    // Shared by every adapter and query below; each write method opens and closes its own
    // transaction on it.
    private final RoomDatabase database;

    // Writes all five columns; because the SQL is INSERT OR REPLACE, a row whose id already exists
    // is overwritten instead of raising a constraint error.
    private final EntityInsertionAdapter<TrafficEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<TrafficEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<TrafficEntity> updateAdapter;

    private final SharedSQLiteStatement deleteBeforeStatement;

    public TrafficDao_Impl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<TrafficEntity>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final TrafficEntity entity) {
                // The id is bound as-is, but `nullif(?, 0)` in the SQL turns a zero id into NULL.
                // So an entity with id 0 is inserted as a fresh row, while id 7 replaces any
                // existing row 7.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getFileType());
                statement.bindLong(3, entity.getTrafficSource());
                statement.bindLong(4, entity.getFlowByte());
                statement.bindLong(5, entity.getTimestamp());
            }

            @Override
            @NonNull
            protected String createQuery() {
                // Placeholder order must match the bind indices above: 1 is id, 2 is fileType, 3
                // is trafficSource, 4 is flowByte and 5 is timestamp.
                return "INSERT OR REPLACE INTO `TrafficEntity` (`id`,`fileType`,`trafficSource`,`flowByte`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        // Matches rows by id alone, so every other field of the entity passed in is ignored when
        // deleting.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TrafficEntity>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final TrafficEntity entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `TrafficEntity` WHERE `id` = ?";
            }
        };
        // Rewrites all columns of the row whose id matches; the OR REPLACE clause removes any
        // other row that would conflict with the new values.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TrafficEntity>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final TrafficEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getFileType());
                statement.bindLong(3, entity.getTrafficSource());
                statement.bindLong(4, entity.getFlowByte());
                statement.bindLong(5, entity.getTimestamp());
                // Index 6 feeds the WHERE clause. Binding the same id as the SET value keeps the
                // key unchanged, and an entity whose id matches no row updates nothing without
                // error.
                statement.bindLong(6, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR REPLACE `TrafficEntity` SET `id` = ?,`fileType` = ?,`trafficSource` = ?,`flowByte` = ?,`timestamp` = ? WHERE `id` = ?";
            }
        };
        // One compiled statement is handed out and taken back by `deleteTrafficBefore` through
        // acquire/release. The comparison is strict, so a row stamped exactly at the threshold
        // survives.
        this.deleteBeforeStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM TrafficEntity WHERE timestamp < ?";
                return _query;
            }
        };
    }

    // Empty because every column maps to a primitive int or long, so no type converters are
    // needed.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Reads one source over a half-open time window [startTime, endTime). For example, start 1000
    // and end 2000 include rows at 1000 and 1999 but not 2000, so back-to-back windows never count
    // a row twice.
    @Override
    public List<TrafficEntity> getTrafficInRange(final int source, final long startTime,
            final long endTime) {
        final String _sql = "SELECT * FROM TrafficEntity WHERE timestamp >= ? AND timestamp < ? AND trafficSource = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // Binding follows placeholder order (start, end, source), not the order of the method
        // parameters.
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, source);
        // Runs on the caller's thread, and Room throws here if a suspending transaction is open on
        // this database.
        this.database.assertNotSuspendingTransaction();
        // No cancellation signal is passed, so once started this blocking query cannot be
        // interrupted.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
            final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // Sized to the row count; when nothing matches, the caller gets an empty list, not
            // null.
            final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                final int _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
                final long _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
                final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final TrafficEntity _item = new TrafficEntity(_tmpId, _tmpFileType, _tmpTrafficSource, _tmpFlowByte, _tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both must be closed here: the cursor frees its window, and `release` returns the
            // query to Room's shared pool, so `_statement` must not be touched afterward.
            _cursor.close();
            _statement.release();
        }
    }

    // Suspend read of every row, with no filter. The pooled query is acquired before dispatch but
    // released only in the callable's finally, after the cursor is read. The cancellation signal
    // lets coroutine cancellation abort a running query.
    @Override
    public Object getAllTraffic(final Continuation<? super List<TrafficEntity>> $completion) {
        final String _sql = "SELECT * FROM TrafficEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<TrafficEntity>>() {
            @Override
            @NonNull
            public List<TrafficEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                    final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
                    final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                        final int _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
                        final long _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
                        final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final TrafficEntity _item = new TrafficEntity(_tmpId, _tmpFileType, _tmpTrafficSource, _tmpFlowByte, _tmpTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Same half-open window and source filter as `getTrafficInRange`, narrowed further to one file
    // type. Parameters arrive as source, type, start, end, but are bound as start, end, source,
    // type to match the placeholders.
    @Override
    public List<TrafficEntity> getTrafficByType(final int source, final int type,
            final long startTime, final long endTime) {
        final String _sql = "SELECT * FROM TrafficEntity WHERE timestamp >= ? AND timestamp < ? AND trafficSource = ? AND fileType = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, source);
        _argIndex = 4;
        _statement.bindLong(_argIndex, type);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
            final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                final int _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
                final long _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
                final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final TrafficEntity _item = new TrafficEntity(_tmpId, _tmpFileType, _tmpTrafficSource, _tmpFlowByte, _tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Runs on Room's transaction dispatcher; deleting an entity whose id has no row is a silent
    // no-op, and the affected-row count from `handle` is discarded.
    @Override
    public Object deleteTraffic(final TrafficEntity entity,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // If `handle` throws, `setTransactionSuccessful` is skipped and `endTransaction`
                // rolls the delete back, so a failure leaves the table unchanged.
                database.beginTransaction();
                try {
                    deletionAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    // Suspend lookup over all sources and all times for one file type.
    @Override
    public Object getTrafficByFileType(final int fileType,
            final Continuation<? super List<TrafficEntity>> $completion) {
        final String _sql = "SELECT * FROM TrafficEntity WHERE fileType = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The argument is bound before dispatch, so the callable only runs the already prepared
        // query.
        _statement.bindLong(_argIndex, fileType);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<TrafficEntity>>() {
            @Override
            @NonNull
            public List<TrafficEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                    final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
                    final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                        final int _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
                        final long _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
                        final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final TrafficEntity _item = new TrafficEntity(_tmpId, _tmpFileType, _tmpTrafficSource, _tmpFlowByte, _tmpTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Returns Unit rather than the new row id, so a caller inserting with id 0 never learns the
    // key that was assigned.
    @Override
    public Object insertTraffic(final TrafficEntity entity,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // With INSERT OR REPLACE, a nonzero id that already exists silently replaces
                    // that row inside this transaction.
                    insertionAdapter.insert(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    // Suspend update keyed on the entity's id; the row count from `handle` is dropped, so callers
    // cannot tell whether any row matched.
    @Override
    public Object updateTraffic(final TrafficEntity entity,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // If this throws, the missing success mark makes `endTransaction` roll back.
                    updateAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    // Blocking purge that returns how many rows were removed. For example, a threshold of 5000
    // deletes rows stamped 4999 but keeps rows stamped 5000, and it returns 0 when nothing is
    // older.
    @Override
    public int deleteTrafficBefore(final long thresholdTimestamp) {
        // Throws if called while a suspending transaction is open, since this blocks the caller's
        // thread.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteBeforeStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, thresholdTimestamp);
        try {
            database.beginTransaction();
            try {
                // Runs inside the transaction so the count returned matches what was committed.
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            // Released in the outer finally, so later calls can reuse the compiled statement even
            // when the delete or commit throws.
            deleteBeforeStatement.release(_stmt);
        }
    }
}
