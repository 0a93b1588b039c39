// Room's annotation processor output for QQMusicPlayerDao (androidx.room:room-compiler 2.4.2, run through kapt).
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity;
import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class QQMusicPlayerDao_Impl implements QQMusicPlayerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlayerStateEntity> __insertionAdapterOfPlayerStateEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QQMusicPlayerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayerStateEntity = new EntityInsertionAdapter<PlayerStateEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PlayerStateEntity` (`playSongId`,`playMode`,`shuffleList`,`playListType`,`playListTypeId`,`rowId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayerStateEntity value) {
        stmt.bindLong(1, value.getPlaySongId());
        stmt.bindLong(2, value.getPlayMode());
        if (value.getShuffleList() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShuffleList());
        }
        stmt.bindLong(4, value.getPlayListType());
        stmt.bindLong(5, value.getPlayListTypeId());
        if (value.getRowId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRowId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PlayerStateEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertPlayerState(final PlayerStateEntity state) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayerStateEntity.insert(state);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PlayerStateEntity> getAllPlayerStates() {
    final String _sql = "SELECT * FROM PlayerStateEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaySongId = CursorUtil.getColumnIndexOrThrow(_cursor, "playSongId");
      final int _cursorIndexOfPlayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "playMode");
      final int _cursorIndexOfShuffleList = CursorUtil.getColumnIndexOrThrow(_cursor, "shuffleList");
      final int _cursorIndexOfPlayListType = CursorUtil.getColumnIndexOrThrow(_cursor, "playListType");
      final int _cursorIndexOfPlayListTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "playListTypeId");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final List<PlayerStateEntity> _result = new ArrayList<PlayerStateEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlayerStateEntity _item;
        final long _tmpPlaySongId;
        _tmpPlaySongId = _cursor.getLong(_cursorIndexOfPlaySongId);
        final int _tmpPlayMode;
        _tmpPlayMode = _cursor.getInt(_cursorIndexOfPlayMode);
        final String _tmpShuffleList;
        if (_cursor.isNull(_cursorIndexOfShuffleList)) {
          _tmpShuffleList = null;
        } else {
          _tmpShuffleList = _cursor.getString(_cursorIndexOfShuffleList);
        }
        final int _tmpPlayListType;
        _tmpPlayListType = _cursor.getInt(_cursorIndexOfPlayListType);
        final long _tmpPlayListTypeId;
        _tmpPlayListTypeId = _cursor.getLong(_cursorIndexOfPlayListTypeId);
        _item = new PlayerStateEntity(_tmpPlaySongId,_tmpPlayMode,_tmpShuffleList,_tmpPlayListType,_tmpPlayListTypeId);
        final Long _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        }
        _item.setRowId(_tmpRowId);
        _result.add(_item);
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
