// Room's annotation processor output for QQMusicSongDao (androidx.room:room-compiler 2.4.2, run through kapt).
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.tencent.qqmusiccommon.room.ConverterData;
import com.tencent.qqmusiccommon.room.SingerTypeCover;
import com.tencent.qqmusiccommon.room.SongQualityEntityConverter;
import com.tencent.qqmusiccommon.room.entity.SingerEntity;
import com.tencent.qqmusiccommon.room.entity.SongEntity;
import com.tencent.qqmusiccommon.room.entity.SongQualityEntity;
import java.lang.Boolean;
import java.lang.Class;
import java.lang.Double;
import java.lang.Integer;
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
public final class QQMusicSongDao_Impl implements QQMusicSongDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SingerEntity> __insertionAdapterOfSingerEntity;

  private final EntityInsertionAdapter<SongEntity> __insertionAdapterOfSongEntity;

  private final SingerTypeCover __singerTypeCover = new SingerTypeCover();

  private final ConverterData __converterData = new ConverterData();

  private final SongQualityEntityConverter __songQualityEntityConverter = new SongQualityEntityConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSingers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSongs;

  public QQMusicSongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSingerEntity = new EntityInsertionAdapter<SingerEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SingerEntity` (`id`,`mid`,`name`,`title`,`pic`,`songId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SingerEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getMid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getPic() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPic());
        }
        stmt.bindLong(6, value.getSongId());
      }
    };
    this.__insertionAdapterOfSongEntity = new EntityInsertionAdapter<SongEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SongEntity` (`key`,`songId`,`songMid`,`songName`,`subTitle`,`albumId`,`albumMid`,`albumName`,`albumPic`,`albumPic150x150`,`albumPic300x300`,`albumPic500x500`,`albumTitle`,`author`,`copyright`,`genre`,`hot`,`digitalAlbum`,`only`,`kSongId`,`kSongMid`,`language`,`matchLyric`,`mvId`,`mvVid`,`origin`,`otherSingerList`,`playable`,`publicTime`,`singerId`,`singerMid`,`singerName`,`singerPic`,`singerPic150x150`,`singerPic300x300`,`singerPic500x500`,`singerTitle`,`songH5Url`,`songPlayTime`,`songPlayUrl`,`songPlayUrlHq`,`songPlayUrlDolby`,`songPlayUrlHiRes`,`songPlayUrlSq`,`songPlayUrlStandard`,`songSize`,`songSizeHq`,`songSizeSq`,`songSizeDolby`,`songSizeHiRes`,`songSizeStandard`,`songSizeAccom`,`tryBegin`,`tryEnd`,`chorusBegin`,`chorusEnd`,`tryFileSize`,`tryPlayable`,`unplayableCode`,`unplayableMsg`,`userOwnRule`,`vip`,`longAudioVip`,`musicFlag`,`opiPlayFlag`,`songType`,`updateTime`,`listenCount`,`singer`,`size320mp3`,`sizeFlac`,`filterOffsetForSearch`,`songVersion`,`songTypeDolby`,`bpm`,`songToken`,`action`,`extra`,`shouldPay`,`payPrice`,`volumeGain`,`volumePeak`,`songTypeGalaxy`,`songPlayUrlGalaxy`,`songPlayUrlAccom`,`songSizeGalaxy`,`vkeyLeftSec`,`supportGalaxy`,`supportExcellent`,`filePath`,`downloadQuality`,`qualityList`,`tmpPlayKey`,`alert`,`entityType`,`entityId`,`desc`,`songKey`,`songMediaMid`,`albumPMId`,`version`,`downloadBitRate`,`trace`,`tjReport`,`playPath`,`ext`,`needEncrypt`,`url`,`sourceId`,`sourceType`,`songTypeInner`,`fakeSongId`,`fakeSongTypeInner`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongEntity value) {
        stmt.bindLong(1, value.getKey());
        stmt.bindLong(2, value.getSongId());
        if (value.getSongMid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSongMid());
        }
        if (value.getSongName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSongName());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubTitle());
        }
        if (value.getAlbumId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAlbumId());
        }
        if (value.getAlbumMid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAlbumMid());
        }
        if (value.getAlbumName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAlbumName());
        }
        if (value.getAlbumPic() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAlbumPic());
        }
        if (value.getAlbumPic150x150() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAlbumPic150x150());
        }
        if (value.getAlbumPic300x300() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAlbumPic300x300());
        }
        if (value.getAlbumPic500x500() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlbumPic500x500());
        }
        if (value.getAlbumTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAlbumTitle());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAuthor());
        }
        if (value.getCopyright() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCopyright());
        }
        if (value.getGenre() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGenre());
        }
        if (value.getHot() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getHot());
        }
        if (value.getDigitalAlbum() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getDigitalAlbum());
        }
        if (value.getOnly() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getOnly());
        }
        if (value.getKSongId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getKSongId());
        }
        if (value.getKSongMid() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getKSongMid());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLanguage());
        }
        if (value.getMatchLyric() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMatchLyric());
        }
        if (value.getMvId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getMvId());
        }
        if (value.getMvVid() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getMvVid());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getOrigin());
        }
        final String _tmp = __singerTypeCover.fromSingerList(value.getOtherSingerList());
        if (_tmp == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp);
        }
        if (value.getPlayable() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getPlayable());
        }
        if (value.getPublicTime() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPublicTime());
        }
        if (value.getSingerId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSingerId());
        }
        if (value.getSingerMid() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getSingerMid());
        }
        if (value.getSingerName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getSingerName());
        }
        if (value.getSingerPic() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSingerPic());
        }
        if (value.getSingerPic150x150() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSingerPic150x150());
        }
        if (value.getSingerPic300x300() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getSingerPic300x300());
        }
        if (value.getSingerPic500x500() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getSingerPic500x500());
        }
        if (value.getSingerTitle() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getSingerTitle());
        }
        if (value.getSongH5Url() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getSongH5Url());
        }
        if (value.getSongPlayTime() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getSongPlayTime());
        }
        if (value.getSongPlayUrl() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getSongPlayUrl());
        }
        if (value.getSongPlayUrlHq() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getSongPlayUrlHq());
        }
        if (value.getSongPlayUrlDolby() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getSongPlayUrlDolby());
        }
        if (value.getSongPlayUrlHiRes() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getSongPlayUrlHiRes());
        }
        if (value.getSongPlayUrlSq() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getSongPlayUrlSq());
        }
        if (value.getSongPlayUrlStandard() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getSongPlayUrlStandard());
        }
        if (value.getSongSize() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindLong(46, value.getSongSize());
        }
        if (value.getSongSizeHq() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.getSongSizeHq());
        }
        if (value.getSongSizeSq() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindLong(48, value.getSongSizeSq());
        }
        if (value.getSongSizeDolby() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindLong(49, value.getSongSizeDolby());
        }
        if (value.getSongSizeHiRes() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindLong(50, value.getSongSizeHiRes());
        }
        if (value.getSongSizeStandard() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindLong(51, value.getSongSizeStandard());
        }
        if (value.getSongSizeAccom() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindLong(52, value.getSongSizeAccom());
        }
        if (value.getTryBegin() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindLong(53, value.getTryBegin());
        }
        if (value.getTryEnd() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindLong(54, value.getTryEnd());
        }
        if (value.getChorusBegin() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindLong(55, value.getChorusBegin());
        }
        if (value.getChorusEnd() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindLong(56, value.getChorusEnd());
        }
        if (value.getTryFileSize() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindLong(57, value.getTryFileSize());
        }
        if (value.getTryPlayable() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindLong(58, value.getTryPlayable());
        }
        if (value.getUnplayableCode() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindLong(59, value.getUnplayableCode());
        }
        if (value.getUnplayableMsg() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getUnplayableMsg());
        }
        if (value.getUserOwnRule() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindLong(61, value.getUserOwnRule());
        }
        if (value.getVip() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindLong(62, value.getVip());
        }
        if (value.getLongAudioVip() == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindLong(63, value.getLongAudioVip());
        }
        if (value.getMusicFlag() == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindLong(64, value.getMusicFlag());
        }
        if (value.getOpiPlayFlag() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindLong(65, value.getOpiPlayFlag());
        }
        if (value.getSongType() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindLong(66, value.getSongType());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getUpdateTime());
        }
        if (value.getListenCount() == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindLong(68, value.getListenCount());
        }
        final String _tmp_1 = __converterData.fromStringList(value.getSinger());
        if (_tmp_1 == null) {
          stmt.bindNull(69);
        } else {
          stmt.bindString(69, _tmp_1);
        }
        if (value.getSize320mp3() == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindLong(70, value.getSize320mp3());
        }
        if (value.getSizeFlac() == null) {
          stmt.bindNull(71);
        } else {
          stmt.bindLong(71, value.getSizeFlac());
        }
        if (value.getFilterOffsetForSearch() == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindLong(72, value.getFilterOffsetForSearch());
        }
        if (value.getSongVersion() == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindLong(73, value.getSongVersion());
        }
        if (value.getSongTypeDolby() == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, value.getSongTypeDolby());
        }
        if (value.getBpm() == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindLong(75, value.getBpm());
        }
        if (value.getSongToken() == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.getSongToken());
        }
        if (value.getAction() == null) {
          stmt.bindNull(77);
        } else {
          stmt.bindString(77, value.getAction());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(78);
        } else {
          stmt.bindString(78, value.getExtra());
        }
        if (value.getShouldPay() == null) {
          stmt.bindNull(79);
        } else {
          stmt.bindLong(79, value.getShouldPay());
        }
        if (value.getPayPrice() == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindLong(80, value.getPayPrice());
        }
        if (value.getVolumeGain() == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindDouble(81, value.getVolumeGain());
        }
        if (value.getVolumePeak() == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindDouble(82, value.getVolumePeak());
        }
        if (value.getSongTypeGalaxy() == null) {
          stmt.bindNull(83);
        } else {
          stmt.bindString(83, value.getSongTypeGalaxy());
        }
        if (value.getSongPlayUrlGalaxy() == null) {
          stmt.bindNull(84);
        } else {
          stmt.bindString(84, value.getSongPlayUrlGalaxy());
        }
        if (value.getSongPlayUrlAccom() == null) {
          stmt.bindNull(85);
        } else {
          stmt.bindString(85, value.getSongPlayUrlAccom());
        }
        if (value.getSongSizeGalaxy() == null) {
          stmt.bindNull(86);
        } else {
          stmt.bindLong(86, value.getSongSizeGalaxy());
        }
        if (value.getVkeyLeftSec() == null) {
          stmt.bindNull(87);
        } else {
          stmt.bindLong(87, value.getVkeyLeftSec());
        }
        if (value.getSupportGalaxy() == null) {
          stmt.bindNull(88);
        } else {
          stmt.bindLong(88, value.getSupportGalaxy());
        }
        if (value.getSupportExcellent() == null) {
          stmt.bindNull(89);
        } else {
          stmt.bindLong(89, value.getSupportExcellent());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(90);
        } else {
          stmt.bindString(90, value.getFilePath());
        }
        if (value.getDownloadQuality() == null) {
          stmt.bindNull(91);
        } else {
          stmt.bindLong(91, value.getDownloadQuality());
        }
        final String _tmp_2 = __songQualityEntityConverter.fromSongQualityList(value.getQualityList());
        if (_tmp_2 == null) {
          stmt.bindNull(92);
        } else {
          stmt.bindString(92, _tmp_2);
        }
        if (value.getTmpPlayKey() == null) {
          stmt.bindNull(93);
        } else {
          stmt.bindString(93, value.getTmpPlayKey());
        }
        if (value.getAlert() == null) {
          stmt.bindNull(94);
        } else {
          stmt.bindLong(94, value.getAlert());
        }
        if (value.getEntityType() == null) {
          stmt.bindNull(95);
        } else {
          stmt.bindLong(95, value.getEntityType());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(96);
        } else {
          stmt.bindLong(96, value.getEntityId());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(97);
        } else {
          stmt.bindString(97, value.getDesc());
        }
        if (value.getSongKey() == null) {
          stmt.bindNull(98);
        } else {
          stmt.bindLong(98, value.getSongKey());
        }
        if (value.getSongMediaMid() == null) {
          stmt.bindNull(99);
        } else {
          stmt.bindString(99, value.getSongMediaMid());
        }
        if (value.getAlbumPMId() == null) {
          stmt.bindNull(100);
        } else {
          stmt.bindString(100, value.getAlbumPMId());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(101);
        } else {
          stmt.bindLong(101, value.getVersion());
        }
        if (value.getDownloadBitRate() == null) {
          stmt.bindNull(102);
        } else {
          stmt.bindLong(102, value.getDownloadBitRate());
        }
        if (value.getTrace() == null) {
          stmt.bindNull(103);
        } else {
          stmt.bindString(103, value.getTrace());
        }
        if (value.getTjReport() == null) {
          stmt.bindNull(104);
        } else {
          stmt.bindString(104, value.getTjReport());
        }
        if (value.getPlayPath() == null) {
          stmt.bindNull(105);
        } else {
          stmt.bindString(105, value.getPlayPath());
        }
        if (value.getExt() == null) {
          stmt.bindNull(106);
        } else {
          stmt.bindString(106, value.getExt());
        }
        final Integer _tmp_3 = value.getNeedEncrypt() == null ? null : (value.getNeedEncrypt() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(107);
        } else {
          stmt.bindLong(107, _tmp_3);
        }
        if (value.getUrl() == null) {
          stmt.bindNull(108);
        } else {
          stmt.bindString(108, value.getUrl());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(109);
        } else {
          stmt.bindString(109, value.getSourceId());
        }
        if (value.getSourceType() == null) {
          stmt.bindNull(110);
        } else {
          stmt.bindLong(110, value.getSourceType());
        }
        stmt.bindLong(111, value.getSongTypeInner());
        stmt.bindLong(112, value.getFakeSongId());
        stmt.bindLong(113, value.getFakeSongTypeInner());
      }
    };
    this.__preparedStmtOfDeleteAllSingers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SingerEntity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSongs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SongEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertSingers(final List<? extends SingerEntity> singers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSingerEntity.insert(singers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSongs(final List<? extends SongEntity> songs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSongEntity.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearSongTables() {
    __db.beginTransaction();
    try {
      QQMusicSongDao.super.clearSongTables();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAllSongs(final List<? extends SongEntity> songs) {
    __db.beginTransaction();
    try {
      QQMusicSongDao.super.replaceAllSongs(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addSongsWithSingers(final List<? extends SongEntity> songs) {
    __db.beginTransaction();
    try {
      QQMusicSongDao.super.addSongsWithSingers(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSingers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSingers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSingers.release(_stmt);
    }
  }

  @Override
  public void deleteAllSongs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSongs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSongs.release(_stmt);
    }
  }

  @Override
  public List<SongEntity> getAllSongs() {
    final String _sql = "SELECT * FROM SongEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
        final int _cursorIndexOfSongMid = CursorUtil.getColumnIndexOrThrow(_cursor, "songMid");
        final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
        final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
        final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
        final int _cursorIndexOfAlbumMid = CursorUtil.getColumnIndexOrThrow(_cursor, "albumMid");
        final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
        final int _cursorIndexOfAlbumPic = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic");
        final int _cursorIndexOfAlbumPic150x150 = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic150x150");
        final int _cursorIndexOfAlbumPic300x300 = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic300x300");
        final int _cursorIndexOfAlbumPic500x500 = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic500x500");
        final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumTitle");
        final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
        final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
        final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
        final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
        final int _cursorIndexOfDigitalAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalAlbum");
        final int _cursorIndexOfOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "only");
        final int _cursorIndexOfKSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "kSongId");
        final int _cursorIndexOfKSongMid = CursorUtil.getColumnIndexOrThrow(_cursor, "kSongMid");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfMatchLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "matchLyric");
        final int _cursorIndexOfMvId = CursorUtil.getColumnIndexOrThrow(_cursor, "mvId");
        final int _cursorIndexOfMvVid = CursorUtil.getColumnIndexOrThrow(_cursor, "mvVid");
        final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
        final int _cursorIndexOfOtherSingerList = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSingerList");
        final int _cursorIndexOfPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "playable");
        final int _cursorIndexOfPublicTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publicTime");
        final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
        final int _cursorIndexOfSingerMid = CursorUtil.getColumnIndexOrThrow(_cursor, "singerMid");
        final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
        final int _cursorIndexOfSingerPic = CursorUtil.getColumnIndexOrThrow(_cursor, "singerPic");
        final int _cursorIndexOfSingerPic150x150 = CursorUtil.getColumnIndexOrThrow(_cursor, "singerPic150x150");
        final int _cursorIndexOfSingerPic300x300 = CursorUtil.getColumnIndexOrThrow(_cursor, "singerPic300x300");
        final int _cursorIndexOfSingerPic500x500 = CursorUtil.getColumnIndexOrThrow(_cursor, "singerPic500x500");
        final int _cursorIndexOfSingerTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "singerTitle");
        final int _cursorIndexOfSongH5Url = CursorUtil.getColumnIndexOrThrow(_cursor, "songH5Url");
        final int _cursorIndexOfSongPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayTime");
        final int _cursorIndexOfSongPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrl");
        final int _cursorIndexOfSongPlayUrlHq = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlHq");
        final int _cursorIndexOfSongPlayUrlDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlDolby");
        final int _cursorIndexOfSongPlayUrlHiRes = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlHiRes");
        final int _cursorIndexOfSongPlayUrlSq = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlSq");
        final int _cursorIndexOfSongPlayUrlStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlStandard");
        final int _cursorIndexOfSongSize = CursorUtil.getColumnIndexOrThrow(_cursor, "songSize");
        final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeHq");
        final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeSq");
        final int _cursorIndexOfSongSizeDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeDolby");
        final int _cursorIndexOfSongSizeHiRes = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeHiRes");
        final int _cursorIndexOfSongSizeStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeStandard");
        final int _cursorIndexOfSongSizeAccom = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeAccom");
        final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "tryBegin");
        final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "tryEnd");
        final int _cursorIndexOfChorusBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "chorusBegin");
        final int _cursorIndexOfChorusEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "chorusEnd");
        final int _cursorIndexOfTryFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tryFileSize");
        final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "tryPlayable");
        final int _cursorIndexOfUnplayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "unplayableCode");
        final int _cursorIndexOfUnplayableMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "unplayableMsg");
        final int _cursorIndexOfUserOwnRule = CursorUtil.getColumnIndexOrThrow(_cursor, "userOwnRule");
        final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
        final int _cursorIndexOfLongAudioVip = CursorUtil.getColumnIndexOrThrow(_cursor, "longAudioVip");
        final int _cursorIndexOfMusicFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "musicFlag");
        final int _cursorIndexOfOpiPlayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "opiPlayFlag");
        final int _cursorIndexOfSongType = CursorUtil.getColumnIndexOrThrow(_cursor, "songType");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfListenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "listenCount");
        final int _cursorIndexOfSinger = CursorUtil.getColumnIndexOrThrow(_cursor, "singer");
        final int _cursorIndexOfSize320mp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "size320mp3");
        final int _cursorIndexOfSizeFlac = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeFlac");
        final int _cursorIndexOfFilterOffsetForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "filterOffsetForSearch");
        final int _cursorIndexOfSongVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "songVersion");
        final int _cursorIndexOfSongTypeDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "songTypeDolby");
        final int _cursorIndexOfBpm = CursorUtil.getColumnIndexOrThrow(_cursor, "bpm");
        final int _cursorIndexOfSongToken = CursorUtil.getColumnIndexOrThrow(_cursor, "songToken");
        final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfShouldPay = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldPay");
        final int _cursorIndexOfPayPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "payPrice");
        final int _cursorIndexOfVolumeGain = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeGain");
        final int _cursorIndexOfVolumePeak = CursorUtil.getColumnIndexOrThrow(_cursor, "volumePeak");
        final int _cursorIndexOfSongTypeGalaxy = CursorUtil.getColumnIndexOrThrow(_cursor, "songTypeGalaxy");
        final int _cursorIndexOfSongPlayUrlGalaxy = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlGalaxy");
        final int _cursorIndexOfSongPlayUrlAccom = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlAccom");
        final int _cursorIndexOfSongSizeGalaxy = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeGalaxy");
        final int _cursorIndexOfVkeyLeftSec = CursorUtil.getColumnIndexOrThrow(_cursor, "vkeyLeftSec");
        final int _cursorIndexOfSupportGalaxy = CursorUtil.getColumnIndexOrThrow(_cursor, "supportGalaxy");
        final int _cursorIndexOfSupportExcellent = CursorUtil.getColumnIndexOrThrow(_cursor, "supportExcellent");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfDownloadQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadQuality");
        final int _cursorIndexOfQualityList = CursorUtil.getColumnIndexOrThrow(_cursor, "qualityList");
        final int _cursorIndexOfTmpPlayKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tmpPlayKey");
        final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
        final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
        final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
        final int _cursorIndexOfSongKey = CursorUtil.getColumnIndexOrThrow(_cursor, "songKey");
        final int _cursorIndexOfSongMediaMid = CursorUtil.getColumnIndexOrThrow(_cursor, "songMediaMid");
        final int _cursorIndexOfAlbumPMId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPMId");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfDownloadBitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadBitRate");
        final int _cursorIndexOfTrace = CursorUtil.getColumnIndexOrThrow(_cursor, "trace");
        final int _cursorIndexOfTjReport = CursorUtil.getColumnIndexOrThrow(_cursor, "tjReport");
        final int _cursorIndexOfPlayPath = CursorUtil.getColumnIndexOrThrow(_cursor, "playPath");
        final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
        final int _cursorIndexOfNeedEncrypt = CursorUtil.getColumnIndexOrThrow(_cursor, "needEncrypt");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
        final int _cursorIndexOfSongTypeInner = CursorUtil.getColumnIndexOrThrow(_cursor, "songTypeInner");
        final int _cursorIndexOfFakeSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "fakeSongId");
        final int _cursorIndexOfFakeSongTypeInner = CursorUtil.getColumnIndexOrThrow(_cursor, "fakeSongTypeInner");
        final List<SongEntity> _result = new ArrayList<SongEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SongEntity _item;
          _item = new SongEntity();
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final long _tmpSongId;
          _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
          _item.setSongId(_tmpSongId);
          final String _tmpSongMid;
          if (_cursor.isNull(_cursorIndexOfSongMid)) {
            _tmpSongMid = null;
          } else {
            _tmpSongMid = _cursor.getString(_cursorIndexOfSongMid);
          }
          _item.setSongMid(_tmpSongMid);
          final String _tmpSongName;
          if (_cursor.isNull(_cursorIndexOfSongName)) {
            _tmpSongName = null;
          } else {
            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
          }
          _item.setSongName(_tmpSongName);
          final String _tmpSubTitle;
          if (_cursor.isNull(_cursorIndexOfSubTitle)) {
            _tmpSubTitle = null;
          } else {
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
          }
          _item.setSubTitle(_tmpSubTitle);
          final Integer _tmpAlbumId;
          if (_cursor.isNull(_cursorIndexOfAlbumId)) {
            _tmpAlbumId = null;
          } else {
            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
          }
          _item.setAlbumId(_tmpAlbumId);
          final String _tmpAlbumMid;
          if (_cursor.isNull(_cursorIndexOfAlbumMid)) {
            _tmpAlbumMid = null;
          } else {
            _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
          }
          _item.setAlbumMid(_tmpAlbumMid);
          final String _tmpAlbumName;
          if (_cursor.isNull(_cursorIndexOfAlbumName)) {
            _tmpAlbumName = null;
          } else {
            _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
          }
          _item.setAlbumName(_tmpAlbumName);
          final String _tmpAlbumPic;
          if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
            _tmpAlbumPic = null;
          } else {
            _tmpAlbumPic = _cursor.getString(_cursorIndexOfAlbumPic);
          }
          _item.setAlbumPic(_tmpAlbumPic);
          final String _tmpAlbumPic150x150;
          if (_cursor.isNull(_cursorIndexOfAlbumPic150x150)) {
            _tmpAlbumPic150x150 = null;
          } else {
            _tmpAlbumPic150x150 = _cursor.getString(_cursorIndexOfAlbumPic150x150);
          }
          _item.setAlbumPic150x150(_tmpAlbumPic150x150);
          final String _tmpAlbumPic300x300;
          if (_cursor.isNull(_cursorIndexOfAlbumPic300x300)) {
            _tmpAlbumPic300x300 = null;
          } else {
            _tmpAlbumPic300x300 = _cursor.getString(_cursorIndexOfAlbumPic300x300);
          }
          _item.setAlbumPic300x300(_tmpAlbumPic300x300);
          final String _tmpAlbumPic500x500;
          if (_cursor.isNull(_cursorIndexOfAlbumPic500x500)) {
            _tmpAlbumPic500x500 = null;
          } else {
            _tmpAlbumPic500x500 = _cursor.getString(_cursorIndexOfAlbumPic500x500);
          }
          _item.setAlbumPic500x500(_tmpAlbumPic500x500);
          final String _tmpAlbumTitle;
          if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
            _tmpAlbumTitle = null;
          } else {
            _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
          }
          _item.setAlbumTitle(_tmpAlbumTitle);
          final String _tmpAuthor;
          if (_cursor.isNull(_cursorIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
          }
          _item.setAuthor(_tmpAuthor);
          final Integer _tmpCopyright;
          if (_cursor.isNull(_cursorIndexOfCopyright)) {
            _tmpCopyright = null;
          } else {
            _tmpCopyright = _cursor.getInt(_cursorIndexOfCopyright);
          }
          _item.setCopyright(_tmpCopyright);
          final String _tmpGenre;
          if (_cursor.isNull(_cursorIndexOfGenre)) {
            _tmpGenre = null;
          } else {
            _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
          }
          _item.setGenre(_tmpGenre);
          final Integer _tmpHot;
          if (_cursor.isNull(_cursorIndexOfHot)) {
            _tmpHot = null;
          } else {
            _tmpHot = _cursor.getInt(_cursorIndexOfHot);
          }
          _item.setHot(_tmpHot);
          final Integer _tmpDigitalAlbum;
          if (_cursor.isNull(_cursorIndexOfDigitalAlbum)) {
            _tmpDigitalAlbum = null;
          } else {
            _tmpDigitalAlbum = _cursor.getInt(_cursorIndexOfDigitalAlbum);
          }
          _item.setDigitalAlbum(_tmpDigitalAlbum);
          final Integer _tmpOnly;
          if (_cursor.isNull(_cursorIndexOfOnly)) {
            _tmpOnly = null;
          } else {
            _tmpOnly = _cursor.getInt(_cursorIndexOfOnly);
          }
          _item.setOnly(_tmpOnly);
          final Integer _tmpKSongId;
          if (_cursor.isNull(_cursorIndexOfKSongId)) {
            _tmpKSongId = null;
          } else {
            _tmpKSongId = _cursor.getInt(_cursorIndexOfKSongId);
          }
          _item.setKSongId(_tmpKSongId);
          final String _tmpKSongMid;
          if (_cursor.isNull(_cursorIndexOfKSongMid)) {
            _tmpKSongMid = null;
          } else {
            _tmpKSongMid = _cursor.getString(_cursorIndexOfKSongMid);
          }
          _item.setKSongMid(_tmpKSongMid);
          final String _tmpLanguage;
          if (_cursor.isNull(_cursorIndexOfLanguage)) {
            _tmpLanguage = null;
          } else {
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
          }
          _item.setLanguage(_tmpLanguage);
          final String _tmpMatchLyric;
          if (_cursor.isNull(_cursorIndexOfMatchLyric)) {
            _tmpMatchLyric = null;
          } else {
            _tmpMatchLyric = _cursor.getString(_cursorIndexOfMatchLyric);
          }
          _item.setMatchLyric(_tmpMatchLyric);
          final Integer _tmpMvId;
          if (_cursor.isNull(_cursorIndexOfMvId)) {
            _tmpMvId = null;
          } else {
            _tmpMvId = _cursor.getInt(_cursorIndexOfMvId);
          }
          _item.setMvId(_tmpMvId);
          final String _tmpMvVid;
          if (_cursor.isNull(_cursorIndexOfMvVid)) {
            _tmpMvVid = null;
          } else {
            _tmpMvVid = _cursor.getString(_cursorIndexOfMvVid);
          }
          _item.setMvVid(_tmpMvVid);
          final Integer _tmpOrigin;
          if (_cursor.isNull(_cursorIndexOfOrigin)) {
            _tmpOrigin = null;
          } else {
            _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
          }
          _item.setOrigin(_tmpOrigin);
          final List<SingerEntity> _tmpOtherSingerList;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfOtherSingerList)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfOtherSingerList);
          }
          _tmpOtherSingerList = __singerTypeCover.toSingerList(_tmp);
          _item.setOtherSingerList(_tmpOtherSingerList);
          final Integer _tmpPlayable;
          if (_cursor.isNull(_cursorIndexOfPlayable)) {
            _tmpPlayable = null;
          } else {
            _tmpPlayable = _cursor.getInt(_cursorIndexOfPlayable);
          }
          _item.setPlayable(_tmpPlayable);
          final String _tmpPublicTime;
          if (_cursor.isNull(_cursorIndexOfPublicTime)) {
            _tmpPublicTime = null;
          } else {
            _tmpPublicTime = _cursor.getString(_cursorIndexOfPublicTime);
          }
          _item.setPublicTime(_tmpPublicTime);
          final Integer _tmpSingerId;
          if (_cursor.isNull(_cursorIndexOfSingerId)) {
            _tmpSingerId = null;
          } else {
            _tmpSingerId = _cursor.getInt(_cursorIndexOfSingerId);
          }
          _item.setSingerId(_tmpSingerId);
          final String _tmpSingerMid;
          if (_cursor.isNull(_cursorIndexOfSingerMid)) {
            _tmpSingerMid = null;
          } else {
            _tmpSingerMid = _cursor.getString(_cursorIndexOfSingerMid);
          }
          _item.setSingerMid(_tmpSingerMid);
          final String _tmpSingerName;
          if (_cursor.isNull(_cursorIndexOfSingerName)) {
            _tmpSingerName = null;
          } else {
            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
          }
          _item.setSingerName(_tmpSingerName);
          final String _tmpSingerPic;
          if (_cursor.isNull(_cursorIndexOfSingerPic)) {
            _tmpSingerPic = null;
          } else {
            _tmpSingerPic = _cursor.getString(_cursorIndexOfSingerPic);
          }
          _item.setSingerPic(_tmpSingerPic);
          final String _tmpSingerPic150x150;
          if (_cursor.isNull(_cursorIndexOfSingerPic150x150)) {
            _tmpSingerPic150x150 = null;
          } else {
            _tmpSingerPic150x150 = _cursor.getString(_cursorIndexOfSingerPic150x150);
          }
          _item.setSingerPic150x150(_tmpSingerPic150x150);
          final String _tmpSingerPic300x300;
          if (_cursor.isNull(_cursorIndexOfSingerPic300x300)) {
            _tmpSingerPic300x300 = null;
          } else {
            _tmpSingerPic300x300 = _cursor.getString(_cursorIndexOfSingerPic300x300);
          }
          _item.setSingerPic300x300(_tmpSingerPic300x300);
          final String _tmpSingerPic500x500;
          if (_cursor.isNull(_cursorIndexOfSingerPic500x500)) {
            _tmpSingerPic500x500 = null;
          } else {
            _tmpSingerPic500x500 = _cursor.getString(_cursorIndexOfSingerPic500x500);
          }
          _item.setSingerPic500x500(_tmpSingerPic500x500);
          final String _tmpSingerTitle;
          if (_cursor.isNull(_cursorIndexOfSingerTitle)) {
            _tmpSingerTitle = null;
          } else {
            _tmpSingerTitle = _cursor.getString(_cursorIndexOfSingerTitle);
          }
          _item.setSingerTitle(_tmpSingerTitle);
          final String _tmpSongH5Url;
          if (_cursor.isNull(_cursorIndexOfSongH5Url)) {
            _tmpSongH5Url = null;
          } else {
            _tmpSongH5Url = _cursor.getString(_cursorIndexOfSongH5Url);
          }
          _item.setSongH5Url(_tmpSongH5Url);
          final Integer _tmpSongPlayTime;
          if (_cursor.isNull(_cursorIndexOfSongPlayTime)) {
            _tmpSongPlayTime = null;
          } else {
            _tmpSongPlayTime = _cursor.getInt(_cursorIndexOfSongPlayTime);
          }
          _item.setSongPlayTime(_tmpSongPlayTime);
          final String _tmpSongPlayUrl;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrl)) {
            _tmpSongPlayUrl = null;
          } else {
            _tmpSongPlayUrl = _cursor.getString(_cursorIndexOfSongPlayUrl);
          }
          _item.setSongPlayUrl(_tmpSongPlayUrl);
          final String _tmpSongPlayUrlHq;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlHq)) {
            _tmpSongPlayUrlHq = null;
          } else {
            _tmpSongPlayUrlHq = _cursor.getString(_cursorIndexOfSongPlayUrlHq);
          }
          _item.setSongPlayUrlHq(_tmpSongPlayUrlHq);
          final String _tmpSongPlayUrlDolby;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlDolby)) {
            _tmpSongPlayUrlDolby = null;
          } else {
            _tmpSongPlayUrlDolby = _cursor.getString(_cursorIndexOfSongPlayUrlDolby);
          }
          _item.setSongPlayUrlDolby(_tmpSongPlayUrlDolby);
          final String _tmpSongPlayUrlHiRes;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlHiRes)) {
            _tmpSongPlayUrlHiRes = null;
          } else {
            _tmpSongPlayUrlHiRes = _cursor.getString(_cursorIndexOfSongPlayUrlHiRes);
          }
          _item.setSongPlayUrlHiRes(_tmpSongPlayUrlHiRes);
          final String _tmpSongPlayUrlSq;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlSq)) {
            _tmpSongPlayUrlSq = null;
          } else {
            _tmpSongPlayUrlSq = _cursor.getString(_cursorIndexOfSongPlayUrlSq);
          }
          _item.setSongPlayUrlSq(_tmpSongPlayUrlSq);
          final String _tmpSongPlayUrlStandard;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlStandard)) {
            _tmpSongPlayUrlStandard = null;
          } else {
            _tmpSongPlayUrlStandard = _cursor.getString(_cursorIndexOfSongPlayUrlStandard);
          }
          _item.setSongPlayUrlStandard(_tmpSongPlayUrlStandard);
          final Integer _tmpSongSize;
          if (_cursor.isNull(_cursorIndexOfSongSize)) {
            _tmpSongSize = null;
          } else {
            _tmpSongSize = _cursor.getInt(_cursorIndexOfSongSize);
          }
          _item.setSongSize(_tmpSongSize);
          final Integer _tmpSongSizeHq;
          if (_cursor.isNull(_cursorIndexOfSongSizeHq)) {
            _tmpSongSizeHq = null;
          } else {
            _tmpSongSizeHq = _cursor.getInt(_cursorIndexOfSongSizeHq);
          }
          _item.setSongSizeHq(_tmpSongSizeHq);
          final Integer _tmpSongSizeSq;
          if (_cursor.isNull(_cursorIndexOfSongSizeSq)) {
            _tmpSongSizeSq = null;
          } else {
            _tmpSongSizeSq = _cursor.getInt(_cursorIndexOfSongSizeSq);
          }
          _item.setSongSizeSq(_tmpSongSizeSq);
          final Integer _tmpSongSizeDolby;
          if (_cursor.isNull(_cursorIndexOfSongSizeDolby)) {
            _tmpSongSizeDolby = null;
          } else {
            _tmpSongSizeDolby = _cursor.getInt(_cursorIndexOfSongSizeDolby);
          }
          _item.setSongSizeDolby(_tmpSongSizeDolby);
          final Integer _tmpSongSizeHiRes;
          if (_cursor.isNull(_cursorIndexOfSongSizeHiRes)) {
            _tmpSongSizeHiRes = null;
          } else {
            _tmpSongSizeHiRes = _cursor.getInt(_cursorIndexOfSongSizeHiRes);
          }
          _item.setSongSizeHiRes(_tmpSongSizeHiRes);
          final Integer _tmpSongSizeStandard;
          if (_cursor.isNull(_cursorIndexOfSongSizeStandard)) {
            _tmpSongSizeStandard = null;
          } else {
            _tmpSongSizeStandard = _cursor.getInt(_cursorIndexOfSongSizeStandard);
          }
          _item.setSongSizeStandard(_tmpSongSizeStandard);
          final Integer _tmpSongSizeAccom;
          if (_cursor.isNull(_cursorIndexOfSongSizeAccom)) {
            _tmpSongSizeAccom = null;
          } else {
            _tmpSongSizeAccom = _cursor.getInt(_cursorIndexOfSongSizeAccom);
          }
          _item.setSongSizeAccom(_tmpSongSizeAccom);
          final Integer _tmpTryBegin;
          if (_cursor.isNull(_cursorIndexOfTryBegin)) {
            _tmpTryBegin = null;
          } else {
            _tmpTryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
          }
          _item.setTryBegin(_tmpTryBegin);
          final Integer _tmpTryEnd;
          if (_cursor.isNull(_cursorIndexOfTryEnd)) {
            _tmpTryEnd = null;
          } else {
            _tmpTryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
          }
          _item.setTryEnd(_tmpTryEnd);
          final Integer _tmpChorusBegin;
          if (_cursor.isNull(_cursorIndexOfChorusBegin)) {
            _tmpChorusBegin = null;
          } else {
            _tmpChorusBegin = _cursor.getInt(_cursorIndexOfChorusBegin);
          }
          _item.setChorusBegin(_tmpChorusBegin);
          final Integer _tmpChorusEnd;
          if (_cursor.isNull(_cursorIndexOfChorusEnd)) {
            _tmpChorusEnd = null;
          } else {
            _tmpChorusEnd = _cursor.getInt(_cursorIndexOfChorusEnd);
          }
          _item.setChorusEnd(_tmpChorusEnd);
          final Integer _tmpTryFileSize;
          if (_cursor.isNull(_cursorIndexOfTryFileSize)) {
            _tmpTryFileSize = null;
          } else {
            _tmpTryFileSize = _cursor.getInt(_cursorIndexOfTryFileSize);
          }
          _item.setTryFileSize(_tmpTryFileSize);
          final Integer _tmpTryPlayable;
          if (_cursor.isNull(_cursorIndexOfTryPlayable)) {
            _tmpTryPlayable = null;
          } else {
            _tmpTryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
          }
          _item.setTryPlayable(_tmpTryPlayable);
          final Integer _tmpUnplayableCode;
          if (_cursor.isNull(_cursorIndexOfUnplayableCode)) {
            _tmpUnplayableCode = null;
          } else {
            _tmpUnplayableCode = _cursor.getInt(_cursorIndexOfUnplayableCode);
          }
          _item.setUnplayableCode(_tmpUnplayableCode);
          final String _tmpUnplayableMsg;
          if (_cursor.isNull(_cursorIndexOfUnplayableMsg)) {
            _tmpUnplayableMsg = null;
          } else {
            _tmpUnplayableMsg = _cursor.getString(_cursorIndexOfUnplayableMsg);
          }
          _item.setUnplayableMsg(_tmpUnplayableMsg);
          final Integer _tmpUserOwnRule;
          if (_cursor.isNull(_cursorIndexOfUserOwnRule)) {
            _tmpUserOwnRule = null;
          } else {
            _tmpUserOwnRule = _cursor.getInt(_cursorIndexOfUserOwnRule);
          }
          _item.setUserOwnRule(_tmpUserOwnRule);
          final Integer _tmpVip;
          if (_cursor.isNull(_cursorIndexOfVip)) {
            _tmpVip = null;
          } else {
            _tmpVip = _cursor.getInt(_cursorIndexOfVip);
          }
          _item.setVip(_tmpVip);
          final Integer _tmpLongAudioVip;
          if (_cursor.isNull(_cursorIndexOfLongAudioVip)) {
            _tmpLongAudioVip = null;
          } else {
            _tmpLongAudioVip = _cursor.getInt(_cursorIndexOfLongAudioVip);
          }
          _item.setLongAudioVip(_tmpLongAudioVip);
          final Integer _tmpMusicFlag;
          if (_cursor.isNull(_cursorIndexOfMusicFlag)) {
            _tmpMusicFlag = null;
          } else {
            _tmpMusicFlag = _cursor.getInt(_cursorIndexOfMusicFlag);
          }
          _item.setMusicFlag(_tmpMusicFlag);
          final Integer _tmpOpiPlayFlag;
          if (_cursor.isNull(_cursorIndexOfOpiPlayFlag)) {
            _tmpOpiPlayFlag = null;
          } else {
            _tmpOpiPlayFlag = _cursor.getInt(_cursorIndexOfOpiPlayFlag);
          }
          _item.setOpiPlayFlag(_tmpOpiPlayFlag);
          final Integer _tmpSongType;
          if (_cursor.isNull(_cursorIndexOfSongType)) {
            _tmpSongType = null;
          } else {
            _tmpSongType = _cursor.getInt(_cursorIndexOfSongType);
          }
          _item.setSongType(_tmpSongType);
          final String _tmpUpdateTime;
          if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
          }
          _item.setUpdateTime(_tmpUpdateTime);
          final Long _tmpListenCount;
          if (_cursor.isNull(_cursorIndexOfListenCount)) {
            _tmpListenCount = null;
          } else {
            _tmpListenCount = _cursor.getLong(_cursorIndexOfListenCount);
          }
          _item.setListenCount(_tmpListenCount);
          final List<String> _tmpSinger;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSinger)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfSinger);
          }
          _tmpSinger = __converterData.toStringList(_tmp_1);
          _item.setSinger(_tmpSinger);
          final Integer _tmpSize320mp3;
          if (_cursor.isNull(_cursorIndexOfSize320mp3)) {
            _tmpSize320mp3 = null;
          } else {
            _tmpSize320mp3 = _cursor.getInt(_cursorIndexOfSize320mp3);
          }
          _item.setSize320mp3(_tmpSize320mp3);
          final Integer _tmpSizeFlac;
          if (_cursor.isNull(_cursorIndexOfSizeFlac)) {
            _tmpSizeFlac = null;
          } else {
            _tmpSizeFlac = _cursor.getInt(_cursorIndexOfSizeFlac);
          }
          _item.setSizeFlac(_tmpSizeFlac);
          final Integer _tmpFilterOffsetForSearch;
          if (_cursor.isNull(_cursorIndexOfFilterOffsetForSearch)) {
            _tmpFilterOffsetForSearch = null;
          } else {
            _tmpFilterOffsetForSearch = _cursor.getInt(_cursorIndexOfFilterOffsetForSearch);
          }
          _item.setFilterOffsetForSearch(_tmpFilterOffsetForSearch);
          final Integer _tmpSongVersion;
          if (_cursor.isNull(_cursorIndexOfSongVersion)) {
            _tmpSongVersion = null;
          } else {
            _tmpSongVersion = _cursor.getInt(_cursorIndexOfSongVersion);
          }
          _item.setSongVersion(_tmpSongVersion);
          final String _tmpSongTypeDolby;
          if (_cursor.isNull(_cursorIndexOfSongTypeDolby)) {
            _tmpSongTypeDolby = null;
          } else {
            _tmpSongTypeDolby = _cursor.getString(_cursorIndexOfSongTypeDolby);
          }
          _item.setSongTypeDolby(_tmpSongTypeDolby);
          final Integer _tmpBpm;
          if (_cursor.isNull(_cursorIndexOfBpm)) {
            _tmpBpm = null;
          } else {
            _tmpBpm = _cursor.getInt(_cursorIndexOfBpm);
          }
          _item.setBpm(_tmpBpm);
          final String _tmpSongToken;
          if (_cursor.isNull(_cursorIndexOfSongToken)) {
            _tmpSongToken = null;
          } else {
            _tmpSongToken = _cursor.getString(_cursorIndexOfSongToken);
          }
          _item.setSongToken(_tmpSongToken);
          final String _tmpAction;
          if (_cursor.isNull(_cursorIndexOfAction)) {
            _tmpAction = null;
          } else {
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
          }
          _item.setAction(_tmpAction);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final Integer _tmpShouldPay;
          if (_cursor.isNull(_cursorIndexOfShouldPay)) {
            _tmpShouldPay = null;
          } else {
            _tmpShouldPay = _cursor.getInt(_cursorIndexOfShouldPay);
          }
          _item.setShouldPay(_tmpShouldPay);
          final Integer _tmpPayPrice;
          if (_cursor.isNull(_cursorIndexOfPayPrice)) {
            _tmpPayPrice = null;
          } else {
            _tmpPayPrice = _cursor.getInt(_cursorIndexOfPayPrice);
          }
          _item.setPayPrice(_tmpPayPrice);
          final Double _tmpVolumeGain;
          if (_cursor.isNull(_cursorIndexOfVolumeGain)) {
            _tmpVolumeGain = null;
          } else {
            _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
          }
          _item.setVolumeGain(_tmpVolumeGain);
          final Double _tmpVolumePeak;
          if (_cursor.isNull(_cursorIndexOfVolumePeak)) {
            _tmpVolumePeak = null;
          } else {
            _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
          }
          _item.setVolumePeak(_tmpVolumePeak);
          final String _tmpSongTypeGalaxy;
          if (_cursor.isNull(_cursorIndexOfSongTypeGalaxy)) {
            _tmpSongTypeGalaxy = null;
          } else {
            _tmpSongTypeGalaxy = _cursor.getString(_cursorIndexOfSongTypeGalaxy);
          }
          _item.setSongTypeGalaxy(_tmpSongTypeGalaxy);
          final String _tmpSongPlayUrlGalaxy;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlGalaxy)) {
            _tmpSongPlayUrlGalaxy = null;
          } else {
            _tmpSongPlayUrlGalaxy = _cursor.getString(_cursorIndexOfSongPlayUrlGalaxy);
          }
          _item.setSongPlayUrlGalaxy(_tmpSongPlayUrlGalaxy);
          final String _tmpSongPlayUrlAccom;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlAccom)) {
            _tmpSongPlayUrlAccom = null;
          } else {
            _tmpSongPlayUrlAccom = _cursor.getString(_cursorIndexOfSongPlayUrlAccom);
          }
          _item.setSongPlayUrlAccom(_tmpSongPlayUrlAccom);
          final Integer _tmpSongSizeGalaxy;
          if (_cursor.isNull(_cursorIndexOfSongSizeGalaxy)) {
            _tmpSongSizeGalaxy = null;
          } else {
            _tmpSongSizeGalaxy = _cursor.getInt(_cursorIndexOfSongSizeGalaxy);
          }
          _item.setSongSizeGalaxy(_tmpSongSizeGalaxy);
          final Long _tmpVkeyLeftSec;
          if (_cursor.isNull(_cursorIndexOfVkeyLeftSec)) {
            _tmpVkeyLeftSec = null;
          } else {
            _tmpVkeyLeftSec = _cursor.getLong(_cursorIndexOfVkeyLeftSec);
          }
          _item.setVkeyLeftSec(_tmpVkeyLeftSec);
          final Integer _tmpSupportGalaxy;
          if (_cursor.isNull(_cursorIndexOfSupportGalaxy)) {
            _tmpSupportGalaxy = null;
          } else {
            _tmpSupportGalaxy = _cursor.getInt(_cursorIndexOfSupportGalaxy);
          }
          _item.setSupportGalaxy(_tmpSupportGalaxy);
          final Integer _tmpSupportExcellent;
          if (_cursor.isNull(_cursorIndexOfSupportExcellent)) {
            _tmpSupportExcellent = null;
          } else {
            _tmpSupportExcellent = _cursor.getInt(_cursorIndexOfSupportExcellent);
          }
          _item.setSupportExcellent(_tmpSupportExcellent);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final Integer _tmpDownloadQuality;
          if (_cursor.isNull(_cursorIndexOfDownloadQuality)) {
            _tmpDownloadQuality = null;
          } else {
            _tmpDownloadQuality = _cursor.getInt(_cursorIndexOfDownloadQuality);
          }
          _item.setDownloadQuality(_tmpDownloadQuality);
          final List<SongQualityEntity> _tmpQualityList;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfQualityList)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfQualityList);
          }
          _tmpQualityList = __songQualityEntityConverter.toSongQualityList(_tmp_2);
          _item.setQualityList(_tmpQualityList);
          final String _tmpTmpPlayKey;
          if (_cursor.isNull(_cursorIndexOfTmpPlayKey)) {
            _tmpTmpPlayKey = null;
          } else {
            _tmpTmpPlayKey = _cursor.getString(_cursorIndexOfTmpPlayKey);
          }
          _item.setTmpPlayKey(_tmpTmpPlayKey);
          final Integer _tmpAlert;
          if (_cursor.isNull(_cursorIndexOfAlert)) {
            _tmpAlert = null;
          } else {
            _tmpAlert = _cursor.getInt(_cursorIndexOfAlert);
          }
          _item.setAlert(_tmpAlert);
          final Integer _tmpEntityType;
          if (_cursor.isNull(_cursorIndexOfEntityType)) {
            _tmpEntityType = null;
          } else {
            _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
          }
          _item.setEntityType(_tmpEntityType);
          final Long _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
          }
          _item.setEntityId(_tmpEntityId);
          final String _tmpDesc;
          if (_cursor.isNull(_cursorIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          }
          _item.setDesc(_tmpDesc);
          final Long _tmpSongKey;
          if (_cursor.isNull(_cursorIndexOfSongKey)) {
            _tmpSongKey = null;
          } else {
            _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
          }
          _item.setSongKey(_tmpSongKey);
          final String _tmpSongMediaMid;
          if (_cursor.isNull(_cursorIndexOfSongMediaMid)) {
            _tmpSongMediaMid = null;
          } else {
            _tmpSongMediaMid = _cursor.getString(_cursorIndexOfSongMediaMid);
          }
          _item.setSongMediaMid(_tmpSongMediaMid);
          final String _tmpAlbumPMId;
          if (_cursor.isNull(_cursorIndexOfAlbumPMId)) {
            _tmpAlbumPMId = null;
          } else {
            _tmpAlbumPMId = _cursor.getString(_cursorIndexOfAlbumPMId);
          }
          _item.setAlbumPMId(_tmpAlbumPMId);
          final Integer _tmpVersion;
          if (_cursor.isNull(_cursorIndexOfVersion)) {
            _tmpVersion = null;
          } else {
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          }
          _item.setVersion(_tmpVersion);
          final Integer _tmpDownloadBitRate;
          if (_cursor.isNull(_cursorIndexOfDownloadBitRate)) {
            _tmpDownloadBitRate = null;
          } else {
            _tmpDownloadBitRate = _cursor.getInt(_cursorIndexOfDownloadBitRate);
          }
          _item.setDownloadBitRate(_tmpDownloadBitRate);
          final String _tmpTrace;
          if (_cursor.isNull(_cursorIndexOfTrace)) {
            _tmpTrace = null;
          } else {
            _tmpTrace = _cursor.getString(_cursorIndexOfTrace);
          }
          _item.setTrace(_tmpTrace);
          final String _tmpTjReport;
          if (_cursor.isNull(_cursorIndexOfTjReport)) {
            _tmpTjReport = null;
          } else {
            _tmpTjReport = _cursor.getString(_cursorIndexOfTjReport);
          }
          _item.setTjReport(_tmpTjReport);
          final String _tmpPlayPath;
          if (_cursor.isNull(_cursorIndexOfPlayPath)) {
            _tmpPlayPath = null;
          } else {
            _tmpPlayPath = _cursor.getString(_cursorIndexOfPlayPath);
          }
          _item.setPlayPath(_tmpPlayPath);
          final String _tmpExt;
          if (_cursor.isNull(_cursorIndexOfExt)) {
            _tmpExt = null;
          } else {
            _tmpExt = _cursor.getString(_cursorIndexOfExt);
          }
          _item.setExt(_tmpExt);
          final Boolean _tmpNeedEncrypt;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfNeedEncrypt)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedEncrypt);
          }
          _tmpNeedEncrypt = _tmp_3 == null ? null : _tmp_3 != 0;
          _item.setNeedEncrypt(_tmpNeedEncrypt);
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          _item.setUrl(_tmpUrl);
          final String _tmpSourceId;
          if (_cursor.isNull(_cursorIndexOfSourceId)) {
            _tmpSourceId = null;
          } else {
            _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
          }
          _item.setSourceId(_tmpSourceId);
          final Integer _tmpSourceType;
          if (_cursor.isNull(_cursorIndexOfSourceType)) {
            _tmpSourceType = null;
          } else {
            _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
          }
          _item.setSourceType(_tmpSourceType);
          final int _tmpSongTypeInner;
          _tmpSongTypeInner = _cursor.getInt(_cursorIndexOfSongTypeInner);
          _item.setSongTypeInner(_tmpSongTypeInner);
          final long _tmpFakeSongId;
          _tmpFakeSongId = _cursor.getLong(_cursorIndexOfFakeSongId);
          _item.setFakeSongId(_tmpFakeSongId);
          final int _tmpFakeSongTypeInner;
          _tmpFakeSongTypeInner = _cursor.getInt(_cursorIndexOfFakeSongTypeInner);
          _item.setFakeSongTypeInner(_tmpFakeSongTypeInner);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
