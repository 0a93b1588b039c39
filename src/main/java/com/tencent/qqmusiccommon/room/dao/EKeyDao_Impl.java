// Room's annotation processor output for EKeyDao (androidx.room:room-compiler 2.4.2, run through kapt).
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class EKeyDao_Impl implements EKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EKeyAndFilePathEntity> __insertionAdapterOfEKeyAndFilePathEntity;

  private final EntityDeletionOrUpdateAdapter<EKeyAndFilePathEntity> __updateAdapterOfEKeyAndFilePathEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFilePath;

  public EKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEKeyAndFilePathEntity = new EntityInsertionAdapter<EKeyAndFilePathEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `audio_file_ekey_table` (`filePath`,`ekey`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EKeyAndFilePathEntity value) {
        if (value.getFilePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFilePath());
        }
        if (value.getEkey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEkey());
        }
      }
    };
    this.__updateAdapterOfEKeyAndFilePathEntity = new EntityDeletionOrUpdateAdapter<EKeyAndFilePathEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `audio_file_ekey_table` SET `filePath` = ?,`ekey` = ? WHERE `filePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EKeyAndFilePathEntity value) {
        if (value.getFilePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFilePath());
        }
        if (value.getEkey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEkey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilePath());
        }
      }
    };
    this.__preparedStmtOfDeleteByFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from audio_file_ekey_table WHERE filePath = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertEKey(final EKeyAndFilePathEntity eKeyEntity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEKeyAndFilePathEntity.insert(eKeyEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateEKey(final EKeyAndFilePathEntity eKeyEntity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEKeyAndFilePathEntity.handle(eKeyEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByFilePath(final String filePath,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFilePath.acquire();
        int _argIndex = 1;
        if (filePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, filePath);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByFilePath.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public String getEKeyByFilePath(final String filePath) {
    final String _sql = "SELECT ekey from audio_file_ekey_table WHERE filePath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
