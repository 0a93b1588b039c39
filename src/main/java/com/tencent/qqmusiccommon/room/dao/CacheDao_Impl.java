// Room's annotation processor output for CacheDao (androidx.room:room-compiler 2.4.2, run through kapt).
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
import com.tencent.qqmusiccommon.room.entity.CacheSongEntity;
import com.tencent.qqmusiccommon.room.entity.SingerEntity;
import com.tencent.qqmusiccommon.room.entity.SongEntity;
import com.tencent.qqmusiccommon.room.entity.SongQualityEntity;
import java.lang.Boolean;
import java.lang.Class;
import java.lang.Double;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CacheSongEntity> __insertionAdapterOfCacheSongEntity;

  private final SingerTypeCover __singerTypeCover = new SingerTypeCover();

  private final ConverterData __converterData = new ConverterData();

  private final SongQualityEntityConverter __songQualityEntityConverter = new SongQualityEntityConverter();

  private final EntityDeletionOrUpdateAdapter<CacheSongEntity> __deletionAdapterOfCacheSongEntity;

  private final EntityDeletionOrUpdateAdapter<CacheSongEntity> __updateAdapterOfCacheSongEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCacheInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySongId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheSongEntity = new EntityInsertionAdapter<CacheSongEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CacheSongEntity` (`songIdKey`,`cacheInfoJson`,`key`,`songId`,`songMid`,`songName`,`subTitle`,`albumId`,`albumMid`,`albumName`,`albumPic`,`albumPic150x150`,`albumPic300x300`,`albumPic500x500`,`albumTitle`,`author`,`copyright`,`genre`,`hot`,`digitalAlbum`,`only`,`kSongId`,`kSongMid`,`language`,`matchLyric`,`mvId`,`mvVid`,`origin`,`otherSingerList`,`playable`,`publicTime`,`singerId`,`singerMid`,`singerName`,`singerPic`,`singerPic150x150`,`singerPic300x300`,`singerPic500x500`,`singerTitle`,`songH5Url`,`songPlayTime`,`songPlayUrl`,`songPlayUrlHq`,`songPlayUrlDolby`,`songPlayUrlHiRes`,`songPlayUrlSq`,`songPlayUrlStandard`,`songSize`,`songSizeHq`,`songSizeSq`,`songSizeDolby`,`songSizeHiRes`,`songSizeStandard`,`songSizeAccom`,`tryBegin`,`tryEnd`,`chorusBegin`,`chorusEnd`,`tryFileSize`,`tryPlayable`,`unplayableCode`,`unplayableMsg`,`userOwnRule`,`vip`,`longAudioVip`,`musicFlag`,`opiPlayFlag`,`songType`,`updateTime`,`listenCount`,`singer`,`size320mp3`,`sizeFlac`,`filterOffsetForSearch`,`songVersion`,`songTypeDolby`,`bpm`,`songToken`,`action`,`extra`,`shouldPay`,`payPrice`,`volumeGain`,`volumePeak`,`songTypeGalaxy`,`songPlayUrlGalaxy`,`songPlayUrlAccom`,`songSizeGalaxy`,`vkeyLeftSec`,`supportGalaxy`,`supportExcellent`,`filePath`,`downloadQuality`,`qualityList`,`tmpPlayKey`,`alert`,`entityType`,`entityId`,`desc`,`songKey`,`songMediaMid`,`albumPMId`,`version`,`downloadBitRate`,`trace`,`tjReport`,`playPath`,`ext`,`needEncrypt`,`url`,`sourceId`,`sourceType`,`songTypeInner`,`fakeSongId`,`fakeSongTypeInner`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheSongEntity value) {
        stmt.bindLong(1, value.getSongIdKey());
        if (value.getCacheInfoJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCacheInfoJson());
        }
        final SongEntity _tmpSong = value.getSong();
        if(_tmpSong != null) {
          stmt.bindLong(3, _tmpSong.getKey());
          stmt.bindLong(4, _tmpSong.getSongId());
          if (_tmpSong.getSongMid() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpSong.getSongMid());
          }
          if (_tmpSong.getSongName() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpSong.getSongName());
          }
          if (_tmpSong.getSubTitle() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpSong.getSubTitle());
          }
          if (_tmpSong.getAlbumId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpSong.getAlbumId());
          }
          if (_tmpSong.getAlbumMid() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpSong.getAlbumMid());
          }
          if (_tmpSong.getAlbumName() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpSong.getAlbumName());
          }
          if (_tmpSong.getAlbumPic() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpSong.getAlbumPic());
          }
          if (_tmpSong.getAlbumPic150x150() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpSong.getAlbumPic150x150());
          }
          if (_tmpSong.getAlbumPic300x300() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpSong.getAlbumPic300x300());
          }
          if (_tmpSong.getAlbumPic500x500() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpSong.getAlbumPic500x500());
          }
          if (_tmpSong.getAlbumTitle() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpSong.getAlbumTitle());
          }
          if (_tmpSong.getAuthor() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpSong.getAuthor());
          }
          if (_tmpSong.getCopyright() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmpSong.getCopyright());
          }
          if (_tmpSong.getGenre() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpSong.getGenre());
          }
          if (_tmpSong.getHot() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindLong(19, _tmpSong.getHot());
          }
          if (_tmpSong.getDigitalAlbum() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpSong.getDigitalAlbum());
          }
          if (_tmpSong.getOnly() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmpSong.getOnly());
          }
          if (_tmpSong.getKSongId() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, _tmpSong.getKSongId());
          }
          if (_tmpSong.getKSongMid() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpSong.getKSongMid());
          }
          if (_tmpSong.getLanguage() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpSong.getLanguage());
          }
          if (_tmpSong.getMatchLyric() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpSong.getMatchLyric());
          }
          if (_tmpSong.getMvId() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmpSong.getMvId());
          }
          if (_tmpSong.getMvVid() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpSong.getMvVid());
          }
          if (_tmpSong.getOrigin() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindLong(28, _tmpSong.getOrigin());
          }
          final String _tmp = __singerTypeCover.fromSingerList(_tmpSong.getOtherSingerList());
          if (_tmp == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmp);
          }
          if (_tmpSong.getPlayable() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindLong(30, _tmpSong.getPlayable());
          }
          if (_tmpSong.getPublicTime() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpSong.getPublicTime());
          }
          if (_tmpSong.getSingerId() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindLong(32, _tmpSong.getSingerId());
          }
          if (_tmpSong.getSingerMid() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmpSong.getSingerMid());
          }
          if (_tmpSong.getSingerName() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindString(34, _tmpSong.getSingerName());
          }
          if (_tmpSong.getSingerPic() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmpSong.getSingerPic());
          }
          if (_tmpSong.getSingerPic150x150() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpSong.getSingerPic150x150());
          }
          if (_tmpSong.getSingerPic300x300() == null) {
            stmt.bindNull(37);
          } else {
            stmt.bindString(37, _tmpSong.getSingerPic300x300());
          }
          if (_tmpSong.getSingerPic500x500() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpSong.getSingerPic500x500());
          }
          if (_tmpSong.getSingerTitle() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindString(39, _tmpSong.getSingerTitle());
          }
          if (_tmpSong.getSongH5Url() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpSong.getSongH5Url());
          }
          if (_tmpSong.getSongPlayTime() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindLong(41, _tmpSong.getSongPlayTime());
          }
          if (_tmpSong.getSongPlayUrl() == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpSong.getSongPlayUrl());
          }
          if (_tmpSong.getSongPlayUrlHq() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpSong.getSongPlayUrlHq());
          }
          if (_tmpSong.getSongPlayUrlDolby() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpSong.getSongPlayUrlDolby());
          }
          if (_tmpSong.getSongPlayUrlHiRes() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpSong.getSongPlayUrlHiRes());
          }
          if (_tmpSong.getSongPlayUrlSq() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpSong.getSongPlayUrlSq());
          }
          if (_tmpSong.getSongPlayUrlStandard() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpSong.getSongPlayUrlStandard());
          }
          if (_tmpSong.getSongSize() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindLong(48, _tmpSong.getSongSize());
          }
          if (_tmpSong.getSongSizeHq() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindLong(49, _tmpSong.getSongSizeHq());
          }
          if (_tmpSong.getSongSizeSq() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindLong(50, _tmpSong.getSongSizeSq());
          }
          if (_tmpSong.getSongSizeDolby() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindLong(51, _tmpSong.getSongSizeDolby());
          }
          if (_tmpSong.getSongSizeHiRes() == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmpSong.getSongSizeHiRes());
          }
          if (_tmpSong.getSongSizeStandard() == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindLong(53, _tmpSong.getSongSizeStandard());
          }
          if (_tmpSong.getSongSizeAccom() == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindLong(54, _tmpSong.getSongSizeAccom());
          }
          if (_tmpSong.getTryBegin() == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindLong(55, _tmpSong.getTryBegin());
          }
          if (_tmpSong.getTryEnd() == null) {
            stmt.bindNull(56);
          } else {
            stmt.bindLong(56, _tmpSong.getTryEnd());
          }
          if (_tmpSong.getChorusBegin() == null) {
            stmt.bindNull(57);
          } else {
            stmt.bindLong(57, _tmpSong.getChorusBegin());
          }
          if (_tmpSong.getChorusEnd() == null) {
            stmt.bindNull(58);
          } else {
            stmt.bindLong(58, _tmpSong.getChorusEnd());
          }
          if (_tmpSong.getTryFileSize() == null) {
            stmt.bindNull(59);
          } else {
            stmt.bindLong(59, _tmpSong.getTryFileSize());
          }
          if (_tmpSong.getTryPlayable() == null) {
            stmt.bindNull(60);
          } else {
            stmt.bindLong(60, _tmpSong.getTryPlayable());
          }
          if (_tmpSong.getUnplayableCode() == null) {
            stmt.bindNull(61);
          } else {
            stmt.bindLong(61, _tmpSong.getUnplayableCode());
          }
          if (_tmpSong.getUnplayableMsg() == null) {
            stmt.bindNull(62);
          } else {
            stmt.bindString(62, _tmpSong.getUnplayableMsg());
          }
          if (_tmpSong.getUserOwnRule() == null) {
            stmt.bindNull(63);
          } else {
            stmt.bindLong(63, _tmpSong.getUserOwnRule());
          }
          if (_tmpSong.getVip() == null) {
            stmt.bindNull(64);
          } else {
            stmt.bindLong(64, _tmpSong.getVip());
          }
          if (_tmpSong.getLongAudioVip() == null) {
            stmt.bindNull(65);
          } else {
            stmt.bindLong(65, _tmpSong.getLongAudioVip());
          }
          if (_tmpSong.getMusicFlag() == null) {
            stmt.bindNull(66);
          } else {
            stmt.bindLong(66, _tmpSong.getMusicFlag());
          }
          if (_tmpSong.getOpiPlayFlag() == null) {
            stmt.bindNull(67);
          } else {
            stmt.bindLong(67, _tmpSong.getOpiPlayFlag());
          }
          if (_tmpSong.getSongType() == null) {
            stmt.bindNull(68);
          } else {
            stmt.bindLong(68, _tmpSong.getSongType());
          }
          if (_tmpSong.getUpdateTime() == null) {
            stmt.bindNull(69);
          } else {
            stmt.bindString(69, _tmpSong.getUpdateTime());
          }
          if (_tmpSong.getListenCount() == null) {
            stmt.bindNull(70);
          } else {
            stmt.bindLong(70, _tmpSong.getListenCount());
          }
          final String _tmp_1 = __converterData.fromStringList(_tmpSong.getSinger());
          if (_tmp_1 == null) {
            stmt.bindNull(71);
          } else {
            stmt.bindString(71, _tmp_1);
          }
          if (_tmpSong.getSize320mp3() == null) {
            stmt.bindNull(72);
          } else {
            stmt.bindLong(72, _tmpSong.getSize320mp3());
          }
          if (_tmpSong.getSizeFlac() == null) {
            stmt.bindNull(73);
          } else {
            stmt.bindLong(73, _tmpSong.getSizeFlac());
          }
          if (_tmpSong.getFilterOffsetForSearch() == null) {
            stmt.bindNull(74);
          } else {
            stmt.bindLong(74, _tmpSong.getFilterOffsetForSearch());
          }
          if (_tmpSong.getSongVersion() == null) {
            stmt.bindNull(75);
          } else {
            stmt.bindLong(75, _tmpSong.getSongVersion());
          }
          if (_tmpSong.getSongTypeDolby() == null) {
            stmt.bindNull(76);
          } else {
            stmt.bindString(76, _tmpSong.getSongTypeDolby());
          }
          if (_tmpSong.getBpm() == null) {
            stmt.bindNull(77);
          } else {
            stmt.bindLong(77, _tmpSong.getBpm());
          }
          if (_tmpSong.getSongToken() == null) {
            stmt.bindNull(78);
          } else {
            stmt.bindString(78, _tmpSong.getSongToken());
          }
          if (_tmpSong.getAction() == null) {
            stmt.bindNull(79);
          } else {
            stmt.bindString(79, _tmpSong.getAction());
          }
          if (_tmpSong.getExtra() == null) {
            stmt.bindNull(80);
          } else {
            stmt.bindString(80, _tmpSong.getExtra());
          }
          if (_tmpSong.getShouldPay() == null) {
            stmt.bindNull(81);
          } else {
            stmt.bindLong(81, _tmpSong.getShouldPay());
          }
          if (_tmpSong.getPayPrice() == null) {
            stmt.bindNull(82);
          } else {
            stmt.bindLong(82, _tmpSong.getPayPrice());
          }
          if (_tmpSong.getVolumeGain() == null) {
            stmt.bindNull(83);
          } else {
            stmt.bindDouble(83, _tmpSong.getVolumeGain());
          }
          if (_tmpSong.getVolumePeak() == null) {
            stmt.bindNull(84);
          } else {
            stmt.bindDouble(84, _tmpSong.getVolumePeak());
          }
          if (_tmpSong.getSongTypeGalaxy() == null) {
            stmt.bindNull(85);
          } else {
            stmt.bindString(85, _tmpSong.getSongTypeGalaxy());
          }
          if (_tmpSong.getSongPlayUrlGalaxy() == null) {
            stmt.bindNull(86);
          } else {
            stmt.bindString(86, _tmpSong.getSongPlayUrlGalaxy());
          }
          if (_tmpSong.getSongPlayUrlAccom() == null) {
            stmt.bindNull(87);
          } else {
            stmt.bindString(87, _tmpSong.getSongPlayUrlAccom());
          }
          if (_tmpSong.getSongSizeGalaxy() == null) {
            stmt.bindNull(88);
          } else {
            stmt.bindLong(88, _tmpSong.getSongSizeGalaxy());
          }
          if (_tmpSong.getVkeyLeftSec() == null) {
            stmt.bindNull(89);
          } else {
            stmt.bindLong(89, _tmpSong.getVkeyLeftSec());
          }
          if (_tmpSong.getSupportGalaxy() == null) {
            stmt.bindNull(90);
          } else {
            stmt.bindLong(90, _tmpSong.getSupportGalaxy());
          }
          if (_tmpSong.getSupportExcellent() == null) {
            stmt.bindNull(91);
          } else {
            stmt.bindLong(91, _tmpSong.getSupportExcellent());
          }
          if (_tmpSong.getFilePath() == null) {
            stmt.bindNull(92);
          } else {
            stmt.bindString(92, _tmpSong.getFilePath());
          }
          if (_tmpSong.getDownloadQuality() == null) {
            stmt.bindNull(93);
          } else {
            stmt.bindLong(93, _tmpSong.getDownloadQuality());
          }
          final String _tmp_2 = __songQualityEntityConverter.fromSongQualityList(_tmpSong.getQualityList());
          if (_tmp_2 == null) {
            stmt.bindNull(94);
          } else {
            stmt.bindString(94, _tmp_2);
          }
          if (_tmpSong.getTmpPlayKey() == null) {
            stmt.bindNull(95);
          } else {
            stmt.bindString(95, _tmpSong.getTmpPlayKey());
          }
          if (_tmpSong.getAlert() == null) {
            stmt.bindNull(96);
          } else {
            stmt.bindLong(96, _tmpSong.getAlert());
          }
          if (_tmpSong.getEntityType() == null) {
            stmt.bindNull(97);
          } else {
            stmt.bindLong(97, _tmpSong.getEntityType());
          }
          if (_tmpSong.getEntityId() == null) {
            stmt.bindNull(98);
          } else {
            stmt.bindLong(98, _tmpSong.getEntityId());
          }
          if (_tmpSong.getDesc() == null) {
            stmt.bindNull(99);
          } else {
            stmt.bindString(99, _tmpSong.getDesc());
          }
          if (_tmpSong.getSongKey() == null) {
            stmt.bindNull(100);
          } else {
            stmt.bindLong(100, _tmpSong.getSongKey());
          }
          if (_tmpSong.getSongMediaMid() == null) {
            stmt.bindNull(101);
          } else {
            stmt.bindString(101, _tmpSong.getSongMediaMid());
          }
          if (_tmpSong.getAlbumPMId() == null) {
            stmt.bindNull(102);
          } else {
            stmt.bindString(102, _tmpSong.getAlbumPMId());
          }
          if (_tmpSong.getVersion() == null) {
            stmt.bindNull(103);
          } else {
            stmt.bindLong(103, _tmpSong.getVersion());
          }
          if (_tmpSong.getDownloadBitRate() == null) {
            stmt.bindNull(104);
          } else {
            stmt.bindLong(104, _tmpSong.getDownloadBitRate());
          }
          if (_tmpSong.getTrace() == null) {
            stmt.bindNull(105);
          } else {
            stmt.bindString(105, _tmpSong.getTrace());
          }
          if (_tmpSong.getTjReport() == null) {
            stmt.bindNull(106);
          } else {
            stmt.bindString(106, _tmpSong.getTjReport());
          }
          if (_tmpSong.getPlayPath() == null) {
            stmt.bindNull(107);
          } else {
            stmt.bindString(107, _tmpSong.getPlayPath());
          }
          if (_tmpSong.getExt() == null) {
            stmt.bindNull(108);
          } else {
            stmt.bindString(108, _tmpSong.getExt());
          }
          final Integer _tmp_3 = _tmpSong.getNeedEncrypt() == null ? null : (_tmpSong.getNeedEncrypt() ? 1 : 0);
          if (_tmp_3 == null) {
            stmt.bindNull(109);
          } else {
            stmt.bindLong(109, _tmp_3);
          }
          if (_tmpSong.getUrl() == null) {
            stmt.bindNull(110);
          } else {
            stmt.bindString(110, _tmpSong.getUrl());
          }
          if (_tmpSong.getSourceId() == null) {
            stmt.bindNull(111);
          } else {
            stmt.bindString(111, _tmpSong.getSourceId());
          }
          if (_tmpSong.getSourceType() == null) {
            stmt.bindNull(112);
          } else {
            stmt.bindLong(112, _tmpSong.getSourceType());
          }
          stmt.bindLong(113, _tmpSong.getSongTypeInner());
          stmt.bindLong(114, _tmpSong.getFakeSongId());
          stmt.bindLong(115, _tmpSong.getFakeSongTypeInner());
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
          stmt.bindNull(56);
          stmt.bindNull(57);
          stmt.bindNull(58);
          stmt.bindNull(59);
          stmt.bindNull(60);
          stmt.bindNull(61);
          stmt.bindNull(62);
          stmt.bindNull(63);
          stmt.bindNull(64);
          stmt.bindNull(65);
          stmt.bindNull(66);
          stmt.bindNull(67);
          stmt.bindNull(68);
          stmt.bindNull(69);
          stmt.bindNull(70);
          stmt.bindNull(71);
          stmt.bindNull(72);
          stmt.bindNull(73);
          stmt.bindNull(74);
          stmt.bindNull(75);
          stmt.bindNull(76);
          stmt.bindNull(77);
          stmt.bindNull(78);
          stmt.bindNull(79);
          stmt.bindNull(80);
          stmt.bindNull(81);
          stmt.bindNull(82);
          stmt.bindNull(83);
          stmt.bindNull(84);
          stmt.bindNull(85);
          stmt.bindNull(86);
          stmt.bindNull(87);
          stmt.bindNull(88);
          stmt.bindNull(89);
          stmt.bindNull(90);
          stmt.bindNull(91);
          stmt.bindNull(92);
          stmt.bindNull(93);
          stmt.bindNull(94);
          stmt.bindNull(95);
          stmt.bindNull(96);
          stmt.bindNull(97);
          stmt.bindNull(98);
          stmt.bindNull(99);
          stmt.bindNull(100);
          stmt.bindNull(101);
          stmt.bindNull(102);
          stmt.bindNull(103);
          stmt.bindNull(104);
          stmt.bindNull(105);
          stmt.bindNull(106);
          stmt.bindNull(107);
          stmt.bindNull(108);
          stmt.bindNull(109);
          stmt.bindNull(110);
          stmt.bindNull(111);
          stmt.bindNull(112);
          stmt.bindNull(113);
          stmt.bindNull(114);
          stmt.bindNull(115);
        }
      }
    };
    this.__deletionAdapterOfCacheSongEntity = new EntityDeletionOrUpdateAdapter<CacheSongEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CacheSongEntity` WHERE `songIdKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheSongEntity value) {
        stmt.bindLong(1, value.getSongIdKey());
      }
    };
    this.__updateAdapterOfCacheSongEntity = new EntityDeletionOrUpdateAdapter<CacheSongEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `CacheSongEntity` SET `songIdKey` = ?,`cacheInfoJson` = ?,`key` = ?,`songId` = ?,`songMid` = ?,`songName` = ?,`subTitle` = ?,`albumId` = ?,`albumMid` = ?,`albumName` = ?,`albumPic` = ?,`albumPic150x150` = ?,`albumPic300x300` = ?,`albumPic500x500` = ?,`albumTitle` = ?,`author` = ?,`copyright` = ?,`genre` = ?,`hot` = ?,`digitalAlbum` = ?,`only` = ?,`kSongId` = ?,`kSongMid` = ?,`language` = ?,`matchLyric` = ?,`mvId` = ?,`mvVid` = ?,`origin` = ?,`otherSingerList` = ?,`playable` = ?,`publicTime` = ?,`singerId` = ?,`singerMid` = ?,`singerName` = ?,`singerPic` = ?,`singerPic150x150` = ?,`singerPic300x300` = ?,`singerPic500x500` = ?,`singerTitle` = ?,`songH5Url` = ?,`songPlayTime` = ?,`songPlayUrl` = ?,`songPlayUrlHq` = ?,`songPlayUrlDolby` = ?,`songPlayUrlHiRes` = ?,`songPlayUrlSq` = ?,`songPlayUrlStandard` = ?,`songSize` = ?,`songSizeHq` = ?,`songSizeSq` = ?,`songSizeDolby` = ?,`songSizeHiRes` = ?,`songSizeStandard` = ?,`songSizeAccom` = ?,`tryBegin` = ?,`tryEnd` = ?,`chorusBegin` = ?,`chorusEnd` = ?,`tryFileSize` = ?,`tryPlayable` = ?,`unplayableCode` = ?,`unplayableMsg` = ?,`userOwnRule` = ?,`vip` = ?,`longAudioVip` = ?,`musicFlag` = ?,`opiPlayFlag` = ?,`songType` = ?,`updateTime` = ?,`listenCount` = ?,`singer` = ?,`size320mp3` = ?,`sizeFlac` = ?,`filterOffsetForSearch` = ?,`songVersion` = ?,`songTypeDolby` = ?,`bpm` = ?,`songToken` = ?,`action` = ?,`extra` = ?,`shouldPay` = ?,`payPrice` = ?,`volumeGain` = ?,`volumePeak` = ?,`songTypeGalaxy` = ?,`songPlayUrlGalaxy` = ?,`songPlayUrlAccom` = ?,`songSizeGalaxy` = ?,`vkeyLeftSec` = ?,`supportGalaxy` = ?,`supportExcellent` = ?,`filePath` = ?,`downloadQuality` = ?,`qualityList` = ?,`tmpPlayKey` = ?,`alert` = ?,`entityType` = ?,`entityId` = ?,`desc` = ?,`songKey` = ?,`songMediaMid` = ?,`albumPMId` = ?,`version` = ?,`downloadBitRate` = ?,`trace` = ?,`tjReport` = ?,`playPath` = ?,`ext` = ?,`needEncrypt` = ?,`url` = ?,`sourceId` = ?,`sourceType` = ?,`songTypeInner` = ?,`fakeSongId` = ?,`fakeSongTypeInner` = ? WHERE `songIdKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheSongEntity value) {
        stmt.bindLong(1, value.getSongIdKey());
        if (value.getCacheInfoJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCacheInfoJson());
        }
        final SongEntity _tmpSong = value.getSong();
        if(_tmpSong != null) {
          stmt.bindLong(3, _tmpSong.getKey());
          stmt.bindLong(4, _tmpSong.getSongId());
          if (_tmpSong.getSongMid() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpSong.getSongMid());
          }
          if (_tmpSong.getSongName() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpSong.getSongName());
          }
          if (_tmpSong.getSubTitle() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpSong.getSubTitle());
          }
          if (_tmpSong.getAlbumId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpSong.getAlbumId());
          }
          if (_tmpSong.getAlbumMid() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpSong.getAlbumMid());
          }
          if (_tmpSong.getAlbumName() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpSong.getAlbumName());
          }
          if (_tmpSong.getAlbumPic() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpSong.getAlbumPic());
          }
          if (_tmpSong.getAlbumPic150x150() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpSong.getAlbumPic150x150());
          }
          if (_tmpSong.getAlbumPic300x300() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpSong.getAlbumPic300x300());
          }
          if (_tmpSong.getAlbumPic500x500() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpSong.getAlbumPic500x500());
          }
          if (_tmpSong.getAlbumTitle() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpSong.getAlbumTitle());
          }
          if (_tmpSong.getAuthor() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpSong.getAuthor());
          }
          if (_tmpSong.getCopyright() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmpSong.getCopyright());
          }
          if (_tmpSong.getGenre() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpSong.getGenre());
          }
          if (_tmpSong.getHot() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindLong(19, _tmpSong.getHot());
          }
          if (_tmpSong.getDigitalAlbum() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpSong.getDigitalAlbum());
          }
          if (_tmpSong.getOnly() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmpSong.getOnly());
          }
          if (_tmpSong.getKSongId() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, _tmpSong.getKSongId());
          }
          if (_tmpSong.getKSongMid() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpSong.getKSongMid());
          }
          if (_tmpSong.getLanguage() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpSong.getLanguage());
          }
          if (_tmpSong.getMatchLyric() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpSong.getMatchLyric());
          }
          if (_tmpSong.getMvId() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmpSong.getMvId());
          }
          if (_tmpSong.getMvVid() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpSong.getMvVid());
          }
          if (_tmpSong.getOrigin() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindLong(28, _tmpSong.getOrigin());
          }
          final String _tmp = __singerTypeCover.fromSingerList(_tmpSong.getOtherSingerList());
          if (_tmp == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmp);
          }
          if (_tmpSong.getPlayable() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindLong(30, _tmpSong.getPlayable());
          }
          if (_tmpSong.getPublicTime() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpSong.getPublicTime());
          }
          if (_tmpSong.getSingerId() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindLong(32, _tmpSong.getSingerId());
          }
          if (_tmpSong.getSingerMid() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmpSong.getSingerMid());
          }
          if (_tmpSong.getSingerName() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindString(34, _tmpSong.getSingerName());
          }
          if (_tmpSong.getSingerPic() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmpSong.getSingerPic());
          }
          if (_tmpSong.getSingerPic150x150() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpSong.getSingerPic150x150());
          }
          if (_tmpSong.getSingerPic300x300() == null) {
            stmt.bindNull(37);
          } else {
            stmt.bindString(37, _tmpSong.getSingerPic300x300());
          }
          if (_tmpSong.getSingerPic500x500() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpSong.getSingerPic500x500());
          }
          if (_tmpSong.getSingerTitle() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindString(39, _tmpSong.getSingerTitle());
          }
          if (_tmpSong.getSongH5Url() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpSong.getSongH5Url());
          }
          if (_tmpSong.getSongPlayTime() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindLong(41, _tmpSong.getSongPlayTime());
          }
          if (_tmpSong.getSongPlayUrl() == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpSong.getSongPlayUrl());
          }
          if (_tmpSong.getSongPlayUrlHq() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpSong.getSongPlayUrlHq());
          }
          if (_tmpSong.getSongPlayUrlDolby() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpSong.getSongPlayUrlDolby());
          }
          if (_tmpSong.getSongPlayUrlHiRes() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpSong.getSongPlayUrlHiRes());
          }
          if (_tmpSong.getSongPlayUrlSq() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpSong.getSongPlayUrlSq());
          }
          if (_tmpSong.getSongPlayUrlStandard() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpSong.getSongPlayUrlStandard());
          }
          if (_tmpSong.getSongSize() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindLong(48, _tmpSong.getSongSize());
          }
          if (_tmpSong.getSongSizeHq() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindLong(49, _tmpSong.getSongSizeHq());
          }
          if (_tmpSong.getSongSizeSq() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindLong(50, _tmpSong.getSongSizeSq());
          }
          if (_tmpSong.getSongSizeDolby() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindLong(51, _tmpSong.getSongSizeDolby());
          }
          if (_tmpSong.getSongSizeHiRes() == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmpSong.getSongSizeHiRes());
          }
          if (_tmpSong.getSongSizeStandard() == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindLong(53, _tmpSong.getSongSizeStandard());
          }
          if (_tmpSong.getSongSizeAccom() == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindLong(54, _tmpSong.getSongSizeAccom());
          }
          if (_tmpSong.getTryBegin() == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindLong(55, _tmpSong.getTryBegin());
          }
          if (_tmpSong.getTryEnd() == null) {
            stmt.bindNull(56);
          } else {
            stmt.bindLong(56, _tmpSong.getTryEnd());
          }
          if (_tmpSong.getChorusBegin() == null) {
            stmt.bindNull(57);
          } else {
            stmt.bindLong(57, _tmpSong.getChorusBegin());
          }
          if (_tmpSong.getChorusEnd() == null) {
            stmt.bindNull(58);
          } else {
            stmt.bindLong(58, _tmpSong.getChorusEnd());
          }
          if (_tmpSong.getTryFileSize() == null) {
            stmt.bindNull(59);
          } else {
            stmt.bindLong(59, _tmpSong.getTryFileSize());
          }
          if (_tmpSong.getTryPlayable() == null) {
            stmt.bindNull(60);
          } else {
            stmt.bindLong(60, _tmpSong.getTryPlayable());
          }
          if (_tmpSong.getUnplayableCode() == null) {
            stmt.bindNull(61);
          } else {
            stmt.bindLong(61, _tmpSong.getUnplayableCode());
          }
          if (_tmpSong.getUnplayableMsg() == null) {
            stmt.bindNull(62);
          } else {
            stmt.bindString(62, _tmpSong.getUnplayableMsg());
          }
          if (_tmpSong.getUserOwnRule() == null) {
            stmt.bindNull(63);
          } else {
            stmt.bindLong(63, _tmpSong.getUserOwnRule());
          }
          if (_tmpSong.getVip() == null) {
            stmt.bindNull(64);
          } else {
            stmt.bindLong(64, _tmpSong.getVip());
          }
          if (_tmpSong.getLongAudioVip() == null) {
            stmt.bindNull(65);
          } else {
            stmt.bindLong(65, _tmpSong.getLongAudioVip());
          }
          if (_tmpSong.getMusicFlag() == null) {
            stmt.bindNull(66);
          } else {
            stmt.bindLong(66, _tmpSong.getMusicFlag());
          }
          if (_tmpSong.getOpiPlayFlag() == null) {
            stmt.bindNull(67);
          } else {
            stmt.bindLong(67, _tmpSong.getOpiPlayFlag());
          }
          if (_tmpSong.getSongType() == null) {
            stmt.bindNull(68);
          } else {
            stmt.bindLong(68, _tmpSong.getSongType());
          }
          if (_tmpSong.getUpdateTime() == null) {
            stmt.bindNull(69);
          } else {
            stmt.bindString(69, _tmpSong.getUpdateTime());
          }
          if (_tmpSong.getListenCount() == null) {
            stmt.bindNull(70);
          } else {
            stmt.bindLong(70, _tmpSong.getListenCount());
          }
          final String _tmp_1 = __converterData.fromStringList(_tmpSong.getSinger());
          if (_tmp_1 == null) {
            stmt.bindNull(71);
          } else {
            stmt.bindString(71, _tmp_1);
          }
          if (_tmpSong.getSize320mp3() == null) {
            stmt.bindNull(72);
          } else {
            stmt.bindLong(72, _tmpSong.getSize320mp3());
          }
          if (_tmpSong.getSizeFlac() == null) {
            stmt.bindNull(73);
          } else {
            stmt.bindLong(73, _tmpSong.getSizeFlac());
          }
          if (_tmpSong.getFilterOffsetForSearch() == null) {
            stmt.bindNull(74);
          } else {
            stmt.bindLong(74, _tmpSong.getFilterOffsetForSearch());
          }
          if (_tmpSong.getSongVersion() == null) {
            stmt.bindNull(75);
          } else {
            stmt.bindLong(75, _tmpSong.getSongVersion());
          }
          if (_tmpSong.getSongTypeDolby() == null) {
            stmt.bindNull(76);
          } else {
            stmt.bindString(76, _tmpSong.getSongTypeDolby());
          }
          if (_tmpSong.getBpm() == null) {
            stmt.bindNull(77);
          } else {
            stmt.bindLong(77, _tmpSong.getBpm());
          }
          if (_tmpSong.getSongToken() == null) {
            stmt.bindNull(78);
          } else {
            stmt.bindString(78, _tmpSong.getSongToken());
          }
          if (_tmpSong.getAction() == null) {
            stmt.bindNull(79);
          } else {
            stmt.bindString(79, _tmpSong.getAction());
          }
          if (_tmpSong.getExtra() == null) {
            stmt.bindNull(80);
          } else {
            stmt.bindString(80, _tmpSong.getExtra());
          }
          if (_tmpSong.getShouldPay() == null) {
            stmt.bindNull(81);
          } else {
            stmt.bindLong(81, _tmpSong.getShouldPay());
          }
          if (_tmpSong.getPayPrice() == null) {
            stmt.bindNull(82);
          } else {
            stmt.bindLong(82, _tmpSong.getPayPrice());
          }
          if (_tmpSong.getVolumeGain() == null) {
            stmt.bindNull(83);
          } else {
            stmt.bindDouble(83, _tmpSong.getVolumeGain());
          }
          if (_tmpSong.getVolumePeak() == null) {
            stmt.bindNull(84);
          } else {
            stmt.bindDouble(84, _tmpSong.getVolumePeak());
          }
          if (_tmpSong.getSongTypeGalaxy() == null) {
            stmt.bindNull(85);
          } else {
            stmt.bindString(85, _tmpSong.getSongTypeGalaxy());
          }
          if (_tmpSong.getSongPlayUrlGalaxy() == null) {
            stmt.bindNull(86);
          } else {
            stmt.bindString(86, _tmpSong.getSongPlayUrlGalaxy());
          }
          if (_tmpSong.getSongPlayUrlAccom() == null) {
            stmt.bindNull(87);
          } else {
            stmt.bindString(87, _tmpSong.getSongPlayUrlAccom());
          }
          if (_tmpSong.getSongSizeGalaxy() == null) {
            stmt.bindNull(88);
          } else {
            stmt.bindLong(88, _tmpSong.getSongSizeGalaxy());
          }
          if (_tmpSong.getVkeyLeftSec() == null) {
            stmt.bindNull(89);
          } else {
            stmt.bindLong(89, _tmpSong.getVkeyLeftSec());
          }
          if (_tmpSong.getSupportGalaxy() == null) {
            stmt.bindNull(90);
          } else {
            stmt.bindLong(90, _tmpSong.getSupportGalaxy());
          }
          if (_tmpSong.getSupportExcellent() == null) {
            stmt.bindNull(91);
          } else {
            stmt.bindLong(91, _tmpSong.getSupportExcellent());
          }
          if (_tmpSong.getFilePath() == null) {
            stmt.bindNull(92);
          } else {
            stmt.bindString(92, _tmpSong.getFilePath());
          }
          if (_tmpSong.getDownloadQuality() == null) {
            stmt.bindNull(93);
          } else {
            stmt.bindLong(93, _tmpSong.getDownloadQuality());
          }
          final String _tmp_2 = __songQualityEntityConverter.fromSongQualityList(_tmpSong.getQualityList());
          if (_tmp_2 == null) {
            stmt.bindNull(94);
          } else {
            stmt.bindString(94, _tmp_2);
          }
          if (_tmpSong.getTmpPlayKey() == null) {
            stmt.bindNull(95);
          } else {
            stmt.bindString(95, _tmpSong.getTmpPlayKey());
          }
          if (_tmpSong.getAlert() == null) {
            stmt.bindNull(96);
          } else {
            stmt.bindLong(96, _tmpSong.getAlert());
          }
          if (_tmpSong.getEntityType() == null) {
            stmt.bindNull(97);
          } else {
            stmt.bindLong(97, _tmpSong.getEntityType());
          }
          if (_tmpSong.getEntityId() == null) {
            stmt.bindNull(98);
          } else {
            stmt.bindLong(98, _tmpSong.getEntityId());
          }
          if (_tmpSong.getDesc() == null) {
            stmt.bindNull(99);
          } else {
            stmt.bindString(99, _tmpSong.getDesc());
          }
          if (_tmpSong.getSongKey() == null) {
            stmt.bindNull(100);
          } else {
            stmt.bindLong(100, _tmpSong.getSongKey());
          }
          if (_tmpSong.getSongMediaMid() == null) {
            stmt.bindNull(101);
          } else {
            stmt.bindString(101, _tmpSong.getSongMediaMid());
          }
          if (_tmpSong.getAlbumPMId() == null) {
            stmt.bindNull(102);
          } else {
            stmt.bindString(102, _tmpSong.getAlbumPMId());
          }
          if (_tmpSong.getVersion() == null) {
            stmt.bindNull(103);
          } else {
            stmt.bindLong(103, _tmpSong.getVersion());
          }
          if (_tmpSong.getDownloadBitRate() == null) {
            stmt.bindNull(104);
          } else {
            stmt.bindLong(104, _tmpSong.getDownloadBitRate());
          }
          if (_tmpSong.getTrace() == null) {
            stmt.bindNull(105);
          } else {
            stmt.bindString(105, _tmpSong.getTrace());
          }
          if (_tmpSong.getTjReport() == null) {
            stmt.bindNull(106);
          } else {
            stmt.bindString(106, _tmpSong.getTjReport());
          }
          if (_tmpSong.getPlayPath() == null) {
            stmt.bindNull(107);
          } else {
            stmt.bindString(107, _tmpSong.getPlayPath());
          }
          if (_tmpSong.getExt() == null) {
            stmt.bindNull(108);
          } else {
            stmt.bindString(108, _tmpSong.getExt());
          }
          final Integer _tmp_3 = _tmpSong.getNeedEncrypt() == null ? null : (_tmpSong.getNeedEncrypt() ? 1 : 0);
          if (_tmp_3 == null) {
            stmt.bindNull(109);
          } else {
            stmt.bindLong(109, _tmp_3);
          }
          if (_tmpSong.getUrl() == null) {
            stmt.bindNull(110);
          } else {
            stmt.bindString(110, _tmpSong.getUrl());
          }
          if (_tmpSong.getSourceId() == null) {
            stmt.bindNull(111);
          } else {
            stmt.bindString(111, _tmpSong.getSourceId());
          }
          if (_tmpSong.getSourceType() == null) {
            stmt.bindNull(112);
          } else {
            stmt.bindLong(112, _tmpSong.getSourceType());
          }
          stmt.bindLong(113, _tmpSong.getSongTypeInner());
          stmt.bindLong(114, _tmpSong.getFakeSongId());
          stmt.bindLong(115, _tmpSong.getFakeSongTypeInner());
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
          stmt.bindNull(56);
          stmt.bindNull(57);
          stmt.bindNull(58);
          stmt.bindNull(59);
          stmt.bindNull(60);
          stmt.bindNull(61);
          stmt.bindNull(62);
          stmt.bindNull(63);
          stmt.bindNull(64);
          stmt.bindNull(65);
          stmt.bindNull(66);
          stmt.bindNull(67);
          stmt.bindNull(68);
          stmt.bindNull(69);
          stmt.bindNull(70);
          stmt.bindNull(71);
          stmt.bindNull(72);
          stmt.bindNull(73);
          stmt.bindNull(74);
          stmt.bindNull(75);
          stmt.bindNull(76);
          stmt.bindNull(77);
          stmt.bindNull(78);
          stmt.bindNull(79);
          stmt.bindNull(80);
          stmt.bindNull(81);
          stmt.bindNull(82);
          stmt.bindNull(83);
          stmt.bindNull(84);
          stmt.bindNull(85);
          stmt.bindNull(86);
          stmt.bindNull(87);
          stmt.bindNull(88);
          stmt.bindNull(89);
          stmt.bindNull(90);
          stmt.bindNull(91);
          stmt.bindNull(92);
          stmt.bindNull(93);
          stmt.bindNull(94);
          stmt.bindNull(95);
          stmt.bindNull(96);
          stmt.bindNull(97);
          stmt.bindNull(98);
          stmt.bindNull(99);
          stmt.bindNull(100);
          stmt.bindNull(101);
          stmt.bindNull(102);
          stmt.bindNull(103);
          stmt.bindNull(104);
          stmt.bindNull(105);
          stmt.bindNull(106);
          stmt.bindNull(107);
          stmt.bindNull(108);
          stmt.bindNull(109);
          stmt.bindNull(110);
          stmt.bindNull(111);
          stmt.bindNull(112);
          stmt.bindNull(113);
          stmt.bindNull(114);
          stmt.bindNull(115);
        }
        stmt.bindLong(116, value.getSongIdKey());
      }
    };
    this.__preparedStmtOfUpdateCacheInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CacheSongEntity SET cacheInfoJson = ? WHERE songIdKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySongId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CacheSongEntity WHERE songIdKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CacheSongEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CacheSongEntity> songs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheSongEntity.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertSong(final CacheSongEntity song,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCacheSongEntity.insert(song);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void delete(final CacheSongEntity song) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCacheSongEntity.handle(song);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updateSong(final CacheSongEntity song,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfCacheSongEntity.handle(song);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void updateCacheInfo(final long songId, final String newCacheInfoJson) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCacheInfo.acquire();
    int _argIndex = 1;
    if (newCacheInfoJson == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newCacheInfoJson);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, songId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCacheInfo.release(_stmt);
    }
  }

  @Override
  public void deleteBySongId(final long songId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySongId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, songId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySongId.release(_stmt);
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
  public List<CacheSongEntity> getAll() {
    final String _sql = "SELECT * FROM CacheSongEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfSongIdKey = CursorUtil.getColumnIndexOrThrow(_cursor, "songIdKey");
        final int _cursorIndexOfCacheInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheInfoJson");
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
        final List<CacheSongEntity> _result = new ArrayList<CacheSongEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CacheSongEntity _item;
          final long _tmpSongIdKey;
          _tmpSongIdKey = _cursor.getLong(_cursorIndexOfSongIdKey);
          final String _tmpCacheInfoJson;
          if (_cursor.isNull(_cursorIndexOfCacheInfoJson)) {
            _tmpCacheInfoJson = null;
          } else {
            _tmpCacheInfoJson = _cursor.getString(_cursorIndexOfCacheInfoJson);
          }
          final SongEntity _tmpSong;
          if (! (_cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfSongId) && _cursor.isNull(_cursorIndexOfSongMid) && _cursor.isNull(_cursorIndexOfSongName) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumMid) && _cursor.isNull(_cursorIndexOfAlbumName) && _cursor.isNull(_cursorIndexOfAlbumPic) && _cursor.isNull(_cursorIndexOfAlbumPic150x150) && _cursor.isNull(_cursorIndexOfAlbumPic300x300) && _cursor.isNull(_cursorIndexOfAlbumPic500x500) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAuthor) && _cursor.isNull(_cursorIndexOfCopyright) && _cursor.isNull(_cursorIndexOfGenre) && _cursor.isNull(_cursorIndexOfHot) && _cursor.isNull(_cursorIndexOfDigitalAlbum) && _cursor.isNull(_cursorIndexOfOnly) && _cursor.isNull(_cursorIndexOfKSongId) && _cursor.isNull(_cursorIndexOfKSongMid) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfMatchLyric) && _cursor.isNull(_cursorIndexOfMvId) && _cursor.isNull(_cursorIndexOfMvVid) && _cursor.isNull(_cursorIndexOfOrigin) && _cursor.isNull(_cursorIndexOfOtherSingerList) && _cursor.isNull(_cursorIndexOfPlayable) && _cursor.isNull(_cursorIndexOfPublicTime) && _cursor.isNull(_cursorIndexOfSingerId) && _cursor.isNull(_cursorIndexOfSingerMid) && _cursor.isNull(_cursorIndexOfSingerName) && _cursor.isNull(_cursorIndexOfSingerPic) && _cursor.isNull(_cursorIndexOfSingerPic150x150) && _cursor.isNull(_cursorIndexOfSingerPic300x300) && _cursor.isNull(_cursorIndexOfSingerPic500x500) && _cursor.isNull(_cursorIndexOfSingerTitle) && _cursor.isNull(_cursorIndexOfSongH5Url) && _cursor.isNull(_cursorIndexOfSongPlayTime) && _cursor.isNull(_cursorIndexOfSongPlayUrl) && _cursor.isNull(_cursorIndexOfSongPlayUrlHq) && _cursor.isNull(_cursorIndexOfSongPlayUrlDolby) && _cursor.isNull(_cursorIndexOfSongPlayUrlHiRes) && _cursor.isNull(_cursorIndexOfSongPlayUrlSq) && _cursor.isNull(_cursorIndexOfSongPlayUrlStandard) && _cursor.isNull(_cursorIndexOfSongSize) && _cursor.isNull(_cursorIndexOfSongSizeHq) && _cursor.isNull(_cursorIndexOfSongSizeSq) && _cursor.isNull(_cursorIndexOfSongSizeDolby) && _cursor.isNull(_cursorIndexOfSongSizeHiRes) && _cursor.isNull(_cursorIndexOfSongSizeStandard) && _cursor.isNull(_cursorIndexOfSongSizeAccom) && _cursor.isNull(_cursorIndexOfTryBegin) && _cursor.isNull(_cursorIndexOfTryEnd) && _cursor.isNull(_cursorIndexOfChorusBegin) && _cursor.isNull(_cursorIndexOfChorusEnd) && _cursor.isNull(_cursorIndexOfTryFileSize) && _cursor.isNull(_cursorIndexOfTryPlayable) && _cursor.isNull(_cursorIndexOfUnplayableCode) && _cursor.isNull(_cursorIndexOfUnplayableMsg) && _cursor.isNull(_cursorIndexOfUserOwnRule) && _cursor.isNull(_cursorIndexOfVip) && _cursor.isNull(_cursorIndexOfLongAudioVip) && _cursor.isNull(_cursorIndexOfMusicFlag) && _cursor.isNull(_cursorIndexOfOpiPlayFlag) && _cursor.isNull(_cursorIndexOfSongType) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfListenCount) && _cursor.isNull(_cursorIndexOfSinger) && _cursor.isNull(_cursorIndexOfSize320mp3) && _cursor.isNull(_cursorIndexOfSizeFlac) && _cursor.isNull(_cursorIndexOfFilterOffsetForSearch) && _cursor.isNull(_cursorIndexOfSongVersion) && _cursor.isNull(_cursorIndexOfSongTypeDolby) && _cursor.isNull(_cursorIndexOfBpm) && _cursor.isNull(_cursorIndexOfSongToken) && _cursor.isNull(_cursorIndexOfAction) && _cursor.isNull(_cursorIndexOfExtra) && _cursor.isNull(_cursorIndexOfShouldPay) && _cursor.isNull(_cursorIndexOfPayPrice) && _cursor.isNull(_cursorIndexOfVolumeGain) && _cursor.isNull(_cursorIndexOfVolumePeak) && _cursor.isNull(_cursorIndexOfSongTypeGalaxy) && _cursor.isNull(_cursorIndexOfSongPlayUrlGalaxy) && _cursor.isNull(_cursorIndexOfSongPlayUrlAccom) && _cursor.isNull(_cursorIndexOfSongSizeGalaxy) && _cursor.isNull(_cursorIndexOfVkeyLeftSec) && _cursor.isNull(_cursorIndexOfSupportGalaxy) && _cursor.isNull(_cursorIndexOfSupportExcellent) && _cursor.isNull(_cursorIndexOfFilePath) && _cursor.isNull(_cursorIndexOfDownloadQuality) && _cursor.isNull(_cursorIndexOfQualityList) && _cursor.isNull(_cursorIndexOfTmpPlayKey) && _cursor.isNull(_cursorIndexOfAlert) && _cursor.isNull(_cursorIndexOfEntityType) && _cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfSongKey) && _cursor.isNull(_cursorIndexOfSongMediaMid) && _cursor.isNull(_cursorIndexOfAlbumPMId) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfDownloadBitRate) && _cursor.isNull(_cursorIndexOfTrace) && _cursor.isNull(_cursorIndexOfTjReport) && _cursor.isNull(_cursorIndexOfPlayPath) && _cursor.isNull(_cursorIndexOfExt) && _cursor.isNull(_cursorIndexOfNeedEncrypt) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfSourceType) && _cursor.isNull(_cursorIndexOfSongTypeInner) && _cursor.isNull(_cursorIndexOfFakeSongId) && _cursor.isNull(_cursorIndexOfFakeSongTypeInner))) {
            _tmpSong = new SongEntity();
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfKey);
            _tmpSong.setKey(_tmpKey);
            final long _tmpSongId;
            _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
            _tmpSong.setSongId(_tmpSongId);
            final String _tmpSongMid;
            if (_cursor.isNull(_cursorIndexOfSongMid)) {
              _tmpSongMid = null;
            } else {
              _tmpSongMid = _cursor.getString(_cursorIndexOfSongMid);
            }
            _tmpSong.setSongMid(_tmpSongMid);
            final String _tmpSongName;
            if (_cursor.isNull(_cursorIndexOfSongName)) {
              _tmpSongName = null;
            } else {
              _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
            }
            _tmpSong.setSongName(_tmpSongName);
            final String _tmpSubTitle;
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _tmpSubTitle = null;
            } else {
              _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            _tmpSong.setSubTitle(_tmpSubTitle);
            final Integer _tmpAlbumId;
            if (_cursor.isNull(_cursorIndexOfAlbumId)) {
              _tmpAlbumId = null;
            } else {
              _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
            }
            _tmpSong.setAlbumId(_tmpAlbumId);
            final String _tmpAlbumMid;
            if (_cursor.isNull(_cursorIndexOfAlbumMid)) {
              _tmpAlbumMid = null;
            } else {
              _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
            }
            _tmpSong.setAlbumMid(_tmpAlbumMid);
            final String _tmpAlbumName;
            if (_cursor.isNull(_cursorIndexOfAlbumName)) {
              _tmpAlbumName = null;
            } else {
              _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
            }
            _tmpSong.setAlbumName(_tmpAlbumName);
            final String _tmpAlbumPic;
            if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
              _tmpAlbumPic = null;
            } else {
              _tmpAlbumPic = _cursor.getString(_cursorIndexOfAlbumPic);
            }
            _tmpSong.setAlbumPic(_tmpAlbumPic);
            final String _tmpAlbumPic150x150;
            if (_cursor.isNull(_cursorIndexOfAlbumPic150x150)) {
              _tmpAlbumPic150x150 = null;
            } else {
              _tmpAlbumPic150x150 = _cursor.getString(_cursorIndexOfAlbumPic150x150);
            }
            _tmpSong.setAlbumPic150x150(_tmpAlbumPic150x150);
            final String _tmpAlbumPic300x300;
            if (_cursor.isNull(_cursorIndexOfAlbumPic300x300)) {
              _tmpAlbumPic300x300 = null;
            } else {
              _tmpAlbumPic300x300 = _cursor.getString(_cursorIndexOfAlbumPic300x300);
            }
            _tmpSong.setAlbumPic300x300(_tmpAlbumPic300x300);
            final String _tmpAlbumPic500x500;
            if (_cursor.isNull(_cursorIndexOfAlbumPic500x500)) {
              _tmpAlbumPic500x500 = null;
            } else {
              _tmpAlbumPic500x500 = _cursor.getString(_cursorIndexOfAlbumPic500x500);
            }
            _tmpSong.setAlbumPic500x500(_tmpAlbumPic500x500);
            final String _tmpAlbumTitle;
            if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
              _tmpAlbumTitle = null;
            } else {
              _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
            }
            _tmpSong.setAlbumTitle(_tmpAlbumTitle);
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            _tmpSong.setAuthor(_tmpAuthor);
            final Integer _tmpCopyright;
            if (_cursor.isNull(_cursorIndexOfCopyright)) {
              _tmpCopyright = null;
            } else {
              _tmpCopyright = _cursor.getInt(_cursorIndexOfCopyright);
            }
            _tmpSong.setCopyright(_tmpCopyright);
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            _tmpSong.setGenre(_tmpGenre);
            final Integer _tmpHot;
            if (_cursor.isNull(_cursorIndexOfHot)) {
              _tmpHot = null;
            } else {
              _tmpHot = _cursor.getInt(_cursorIndexOfHot);
            }
            _tmpSong.setHot(_tmpHot);
            final Integer _tmpDigitalAlbum;
            if (_cursor.isNull(_cursorIndexOfDigitalAlbum)) {
              _tmpDigitalAlbum = null;
            } else {
              _tmpDigitalAlbum = _cursor.getInt(_cursorIndexOfDigitalAlbum);
            }
            _tmpSong.setDigitalAlbum(_tmpDigitalAlbum);
            final Integer _tmpOnly;
            if (_cursor.isNull(_cursorIndexOfOnly)) {
              _tmpOnly = null;
            } else {
              _tmpOnly = _cursor.getInt(_cursorIndexOfOnly);
            }
            _tmpSong.setOnly(_tmpOnly);
            final Integer _tmpKSongId;
            if (_cursor.isNull(_cursorIndexOfKSongId)) {
              _tmpKSongId = null;
            } else {
              _tmpKSongId = _cursor.getInt(_cursorIndexOfKSongId);
            }
            _tmpSong.setKSongId(_tmpKSongId);
            final String _tmpKSongMid;
            if (_cursor.isNull(_cursorIndexOfKSongMid)) {
              _tmpKSongMid = null;
            } else {
              _tmpKSongMid = _cursor.getString(_cursorIndexOfKSongMid);
            }
            _tmpSong.setKSongMid(_tmpKSongMid);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            _tmpSong.setLanguage(_tmpLanguage);
            final String _tmpMatchLyric;
            if (_cursor.isNull(_cursorIndexOfMatchLyric)) {
              _tmpMatchLyric = null;
            } else {
              _tmpMatchLyric = _cursor.getString(_cursorIndexOfMatchLyric);
            }
            _tmpSong.setMatchLyric(_tmpMatchLyric);
            final Integer _tmpMvId;
            if (_cursor.isNull(_cursorIndexOfMvId)) {
              _tmpMvId = null;
            } else {
              _tmpMvId = _cursor.getInt(_cursorIndexOfMvId);
            }
            _tmpSong.setMvId(_tmpMvId);
            final String _tmpMvVid;
            if (_cursor.isNull(_cursorIndexOfMvVid)) {
              _tmpMvVid = null;
            } else {
              _tmpMvVid = _cursor.getString(_cursorIndexOfMvVid);
            }
            _tmpSong.setMvVid(_tmpMvVid);
            final Integer _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
            }
            _tmpSong.setOrigin(_tmpOrigin);
            final List<SingerEntity> _tmpOtherSingerList;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfOtherSingerList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfOtherSingerList);
            }
            _tmpOtherSingerList = __singerTypeCover.toSingerList(_tmp);
            _tmpSong.setOtherSingerList(_tmpOtherSingerList);
            final Integer _tmpPlayable;
            if (_cursor.isNull(_cursorIndexOfPlayable)) {
              _tmpPlayable = null;
            } else {
              _tmpPlayable = _cursor.getInt(_cursorIndexOfPlayable);
            }
            _tmpSong.setPlayable(_tmpPlayable);
            final String _tmpPublicTime;
            if (_cursor.isNull(_cursorIndexOfPublicTime)) {
              _tmpPublicTime = null;
            } else {
              _tmpPublicTime = _cursor.getString(_cursorIndexOfPublicTime);
            }
            _tmpSong.setPublicTime(_tmpPublicTime);
            final Integer _tmpSingerId;
            if (_cursor.isNull(_cursorIndexOfSingerId)) {
              _tmpSingerId = null;
            } else {
              _tmpSingerId = _cursor.getInt(_cursorIndexOfSingerId);
            }
            _tmpSong.setSingerId(_tmpSingerId);
            final String _tmpSingerMid;
            if (_cursor.isNull(_cursorIndexOfSingerMid)) {
              _tmpSingerMid = null;
            } else {
              _tmpSingerMid = _cursor.getString(_cursorIndexOfSingerMid);
            }
            _tmpSong.setSingerMid(_tmpSingerMid);
            final String _tmpSingerName;
            if (_cursor.isNull(_cursorIndexOfSingerName)) {
              _tmpSingerName = null;
            } else {
              _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
            }
            _tmpSong.setSingerName(_tmpSingerName);
            final String _tmpSingerPic;
            if (_cursor.isNull(_cursorIndexOfSingerPic)) {
              _tmpSingerPic = null;
            } else {
              _tmpSingerPic = _cursor.getString(_cursorIndexOfSingerPic);
            }
            _tmpSong.setSingerPic(_tmpSingerPic);
            final String _tmpSingerPic150x150;
            if (_cursor.isNull(_cursorIndexOfSingerPic150x150)) {
              _tmpSingerPic150x150 = null;
            } else {
              _tmpSingerPic150x150 = _cursor.getString(_cursorIndexOfSingerPic150x150);
            }
            _tmpSong.setSingerPic150x150(_tmpSingerPic150x150);
            final String _tmpSingerPic300x300;
            if (_cursor.isNull(_cursorIndexOfSingerPic300x300)) {
              _tmpSingerPic300x300 = null;
            } else {
              _tmpSingerPic300x300 = _cursor.getString(_cursorIndexOfSingerPic300x300);
            }
            _tmpSong.setSingerPic300x300(_tmpSingerPic300x300);
            final String _tmpSingerPic500x500;
            if (_cursor.isNull(_cursorIndexOfSingerPic500x500)) {
              _tmpSingerPic500x500 = null;
            } else {
              _tmpSingerPic500x500 = _cursor.getString(_cursorIndexOfSingerPic500x500);
            }
            _tmpSong.setSingerPic500x500(_tmpSingerPic500x500);
            final String _tmpSingerTitle;
            if (_cursor.isNull(_cursorIndexOfSingerTitle)) {
              _tmpSingerTitle = null;
            } else {
              _tmpSingerTitle = _cursor.getString(_cursorIndexOfSingerTitle);
            }
            _tmpSong.setSingerTitle(_tmpSingerTitle);
            final String _tmpSongH5Url;
            if (_cursor.isNull(_cursorIndexOfSongH5Url)) {
              _tmpSongH5Url = null;
            } else {
              _tmpSongH5Url = _cursor.getString(_cursorIndexOfSongH5Url);
            }
            _tmpSong.setSongH5Url(_tmpSongH5Url);
            final Integer _tmpSongPlayTime;
            if (_cursor.isNull(_cursorIndexOfSongPlayTime)) {
              _tmpSongPlayTime = null;
            } else {
              _tmpSongPlayTime = _cursor.getInt(_cursorIndexOfSongPlayTime);
            }
            _tmpSong.setSongPlayTime(_tmpSongPlayTime);
            final String _tmpSongPlayUrl;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrl)) {
              _tmpSongPlayUrl = null;
            } else {
              _tmpSongPlayUrl = _cursor.getString(_cursorIndexOfSongPlayUrl);
            }
            _tmpSong.setSongPlayUrl(_tmpSongPlayUrl);
            final String _tmpSongPlayUrlHq;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrlHq)) {
              _tmpSongPlayUrlHq = null;
            } else {
              _tmpSongPlayUrlHq = _cursor.getString(_cursorIndexOfSongPlayUrlHq);
            }
            _tmpSong.setSongPlayUrlHq(_tmpSongPlayUrlHq);
            final String _tmpSongPlayUrlDolby;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrlDolby)) {
              _tmpSongPlayUrlDolby = null;
            } else {
              _tmpSongPlayUrlDolby = _cursor.getString(_cursorIndexOfSongPlayUrlDolby);
            }
            _tmpSong.setSongPlayUrlDolby(_tmpSongPlayUrlDolby);
            final String _tmpSongPlayUrlHiRes;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrlHiRes)) {
              _tmpSongPlayUrlHiRes = null;
            } else {
              _tmpSongPlayUrlHiRes = _cursor.getString(_cursorIndexOfSongPlayUrlHiRes);
            }
            _tmpSong.setSongPlayUrlHiRes(_tmpSongPlayUrlHiRes);
            final String _tmpSongPlayUrlSq;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrlSq)) {
              _tmpSongPlayUrlSq = null;
            } else {
              _tmpSongPlayUrlSq = _cursor.getString(_cursorIndexOfSongPlayUrlSq);
            }
            _tmpSong.setSongPlayUrlSq(_tmpSongPlayUrlSq);
            final String _tmpSongPlayUrlStandard;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrlStandard)) {
              _tmpSongPlayUrlStandard = null;
            } else {
              _tmpSongPlayUrlStandard = _cursor.getString(_cursorIndexOfSongPlayUrlStandard);
            }
            _tmpSong.setSongPlayUrlStandard(_tmpSongPlayUrlStandard);
            final Integer _tmpSongSize;
            if (_cursor.isNull(_cursorIndexOfSongSize)) {
              _tmpSongSize = null;
            } else {
              _tmpSongSize = _cursor.getInt(_cursorIndexOfSongSize);
            }
            _tmpSong.setSongSize(_tmpSongSize);
            final Integer _tmpSongSizeHq;
            if (_cursor.isNull(_cursorIndexOfSongSizeHq)) {
              _tmpSongSizeHq = null;
            } else {
              _tmpSongSizeHq = _cursor.getInt(_cursorIndexOfSongSizeHq);
            }
            _tmpSong.setSongSizeHq(_tmpSongSizeHq);
            final Integer _tmpSongSizeSq;
            if (_cursor.isNull(_cursorIndexOfSongSizeSq)) {
              _tmpSongSizeSq = null;
            } else {
              _tmpSongSizeSq = _cursor.getInt(_cursorIndexOfSongSizeSq);
            }
            _tmpSong.setSongSizeSq(_tmpSongSizeSq);
            final Integer _tmpSongSizeDolby;
            if (_cursor.isNull(_cursorIndexOfSongSizeDolby)) {
              _tmpSongSizeDolby = null;
            } else {
              _tmpSongSizeDolby = _cursor.getInt(_cursorIndexOfSongSizeDolby);
            }
            _tmpSong.setSongSizeDolby(_tmpSongSizeDolby);
            final Integer _tmpSongSizeHiRes;
            if (_cursor.isNull(_cursorIndexOfSongSizeHiRes)) {
              _tmpSongSizeHiRes = null;
            } else {
              _tmpSongSizeHiRes = _cursor.getInt(_cursorIndexOfSongSizeHiRes);
            }
            _tmpSong.setSongSizeHiRes(_tmpSongSizeHiRes);
            final Integer _tmpSongSizeStandard;
            if (_cursor.isNull(_cursorIndexOfSongSizeStandard)) {
              _tmpSongSizeStandard = null;
            } else {
              _tmpSongSizeStandard = _cursor.getInt(_cursorIndexOfSongSizeStandard);
            }
            _tmpSong.setSongSizeStandard(_tmpSongSizeStandard);
            final Integer _tmpSongSizeAccom;
            if (_cursor.isNull(_cursorIndexOfSongSizeAccom)) {
              _tmpSongSizeAccom = null;
            } else {
              _tmpSongSizeAccom = _cursor.getInt(_cursorIndexOfSongSizeAccom);
            }
            _tmpSong.setSongSizeAccom(_tmpSongSizeAccom);
            final Integer _tmpTryBegin;
            if (_cursor.isNull(_cursorIndexOfTryBegin)) {
              _tmpTryBegin = null;
            } else {
              _tmpTryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
            }
            _tmpSong.setTryBegin(_tmpTryBegin);
            final Integer _tmpTryEnd;
            if (_cursor.isNull(_cursorIndexOfTryEnd)) {
              _tmpTryEnd = null;
            } else {
              _tmpTryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
            }
            _tmpSong.setTryEnd(_tmpTryEnd);
            final Integer _tmpChorusBegin;
            if (_cursor.isNull(_cursorIndexOfChorusBegin)) {
              _tmpChorusBegin = null;
            } else {
              _tmpChorusBegin = _cursor.getInt(_cursorIndexOfChorusBegin);
            }
            _tmpSong.setChorusBegin(_tmpChorusBegin);
            final Integer _tmpChorusEnd;
            if (_cursor.isNull(_cursorIndexOfChorusEnd)) {
              _tmpChorusEnd = null;
            } else {
              _tmpChorusEnd = _cursor.getInt(_cursorIndexOfChorusEnd);
            }
            _tmpSong.setChorusEnd(_tmpChorusEnd);
            final Integer _tmpTryFileSize;
            if (_cursor.isNull(_cursorIndexOfTryFileSize)) {
              _tmpTryFileSize = null;
            } else {
              _tmpTryFileSize = _cursor.getInt(_cursorIndexOfTryFileSize);
            }
            _tmpSong.setTryFileSize(_tmpTryFileSize);
            final Integer _tmpTryPlayable;
            if (_cursor.isNull(_cursorIndexOfTryPlayable)) {
              _tmpTryPlayable = null;
            } else {
              _tmpTryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
            }
            _tmpSong.setTryPlayable(_tmpTryPlayable);
            final Integer _tmpUnplayableCode;
            if (_cursor.isNull(_cursorIndexOfUnplayableCode)) {
              _tmpUnplayableCode = null;
            } else {
              _tmpUnplayableCode = _cursor.getInt(_cursorIndexOfUnplayableCode);
            }
            _tmpSong.setUnplayableCode(_tmpUnplayableCode);
            final String _tmpUnplayableMsg;
            if (_cursor.isNull(_cursorIndexOfUnplayableMsg)) {
              _tmpUnplayableMsg = null;
            } else {
              _tmpUnplayableMsg = _cursor.getString(_cursorIndexOfUnplayableMsg);
            }
            _tmpSong.setUnplayableMsg(_tmpUnplayableMsg);
            final Integer _tmpUserOwnRule;
            if (_cursor.isNull(_cursorIndexOfUserOwnRule)) {
              _tmpUserOwnRule = null;
            } else {
              _tmpUserOwnRule = _cursor.getInt(_cursorIndexOfUserOwnRule);
            }
            _tmpSong.setUserOwnRule(_tmpUserOwnRule);
            final Integer _tmpVip;
            if (_cursor.isNull(_cursorIndexOfVip)) {
              _tmpVip = null;
            } else {
              _tmpVip = _cursor.getInt(_cursorIndexOfVip);
            }
            _tmpSong.setVip(_tmpVip);
            final Integer _tmpLongAudioVip;
            if (_cursor.isNull(_cursorIndexOfLongAudioVip)) {
              _tmpLongAudioVip = null;
            } else {
              _tmpLongAudioVip = _cursor.getInt(_cursorIndexOfLongAudioVip);
            }
            _tmpSong.setLongAudioVip(_tmpLongAudioVip);
            final Integer _tmpMusicFlag;
            if (_cursor.isNull(_cursorIndexOfMusicFlag)) {
              _tmpMusicFlag = null;
            } else {
              _tmpMusicFlag = _cursor.getInt(_cursorIndexOfMusicFlag);
            }
            _tmpSong.setMusicFlag(_tmpMusicFlag);
            final Integer _tmpOpiPlayFlag;
            if (_cursor.isNull(_cursorIndexOfOpiPlayFlag)) {
              _tmpOpiPlayFlag = null;
            } else {
              _tmpOpiPlayFlag = _cursor.getInt(_cursorIndexOfOpiPlayFlag);
            }
            _tmpSong.setOpiPlayFlag(_tmpOpiPlayFlag);
            final Integer _tmpSongType;
            if (_cursor.isNull(_cursorIndexOfSongType)) {
              _tmpSongType = null;
            } else {
              _tmpSongType = _cursor.getInt(_cursorIndexOfSongType);
            }
            _tmpSong.setSongType(_tmpSongType);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _tmpSong.setUpdateTime(_tmpUpdateTime);
            final Long _tmpListenCount;
            if (_cursor.isNull(_cursorIndexOfListenCount)) {
              _tmpListenCount = null;
            } else {
              _tmpListenCount = _cursor.getLong(_cursorIndexOfListenCount);
            }
            _tmpSong.setListenCount(_tmpListenCount);
            final List<String> _tmpSinger;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSinger)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSinger);
            }
            _tmpSinger = __converterData.toStringList(_tmp_1);
            _tmpSong.setSinger(_tmpSinger);
            final Integer _tmpSize320mp3;
            if (_cursor.isNull(_cursorIndexOfSize320mp3)) {
              _tmpSize320mp3 = null;
            } else {
              _tmpSize320mp3 = _cursor.getInt(_cursorIndexOfSize320mp3);
            }
            _tmpSong.setSize320mp3(_tmpSize320mp3);
            final Integer _tmpSizeFlac;
            if (_cursor.isNull(_cursorIndexOfSizeFlac)) {
              _tmpSizeFlac = null;
            } else {
              _tmpSizeFlac = _cursor.getInt(_cursorIndexOfSizeFlac);
            }
            _tmpSong.setSizeFlac(_tmpSizeFlac);
            final Integer _tmpFilterOffsetForSearch;
            if (_cursor.isNull(_cursorIndexOfFilterOffsetForSearch)) {
              _tmpFilterOffsetForSearch = null;
            } else {
              _tmpFilterOffsetForSearch = _cursor.getInt(_cursorIndexOfFilterOffsetForSearch);
            }
            _tmpSong.setFilterOffsetForSearch(_tmpFilterOffsetForSearch);
            final Integer _tmpSongVersion;
            if (_cursor.isNull(_cursorIndexOfSongVersion)) {
              _tmpSongVersion = null;
            } else {
              _tmpSongVersion = _cursor.getInt(_cursorIndexOfSongVersion);
            }
            _tmpSong.setSongVersion(_tmpSongVersion);
            final String _tmpSongTypeDolby;
            if (_cursor.isNull(_cursorIndexOfSongTypeDolby)) {
              _tmpSongTypeDolby = null;
            } else {
              _tmpSongTypeDolby = _cursor.getString(_cursorIndexOfSongTypeDolby);
            }
            _tmpSong.setSongTypeDolby(_tmpSongTypeDolby);
            final Integer _tmpBpm;
            if (_cursor.isNull(_cursorIndexOfBpm)) {
              _tmpBpm = null;
            } else {
              _tmpBpm = _cursor.getInt(_cursorIndexOfBpm);
            }
            _tmpSong.setBpm(_tmpBpm);
            final String _tmpSongToken;
            if (_cursor.isNull(_cursorIndexOfSongToken)) {
              _tmpSongToken = null;
            } else {
              _tmpSongToken = _cursor.getString(_cursorIndexOfSongToken);
            }
            _tmpSong.setSongToken(_tmpSongToken);
            final String _tmpAction;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(_cursorIndexOfAction);
            }
            _tmpSong.setAction(_tmpAction);
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _tmpSong.setExtra(_tmpExtra);
            final Integer _tmpShouldPay;
            if (_cursor.isNull(_cursorIndexOfShouldPay)) {
              _tmpShouldPay = null;
            } else {
              _tmpShouldPay = _cursor.getInt(_cursorIndexOfShouldPay);
            }
            _tmpSong.setShouldPay(_tmpShouldPay);
            final Integer _tmpPayPrice;
            if (_cursor.isNull(_cursorIndexOfPayPrice)) {
              _tmpPayPrice = null;
            } else {
              _tmpPayPrice = _cursor.getInt(_cursorIndexOfPayPrice);
            }
            _tmpSong.setPayPrice(_tmpPayPrice);
            final Double _tmpVolumeGain;
            if (_cursor.isNull(_cursorIndexOfVolumeGain)) {
              _tmpVolumeGain = null;
            } else {
              _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
            }
            _tmpSong.setVolumeGain(_tmpVolumeGain);
            final Double _tmpVolumePeak;
            if (_cursor.isNull(_cursorIndexOfVolumePeak)) {
              _tmpVolumePeak = null;
            } else {
              _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
            }
            _tmpSong.setVolumePeak(_tmpVolumePeak);
            final String _tmpSongTypeGalaxy;
            if (_cursor.isNull(_cursorIndexOfSongTypeGalaxy)) {
              _tmpSongTypeGalaxy = null;
            } else {
              _tmpSongTypeGalaxy = _cursor.getString(_cursorIndexOfSongTypeGalaxy);
            }
            _tmpSong.setSongTypeGalaxy(_tmpSongTypeGalaxy);
            final String _tmpSongPlayUrlGalaxy;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrlGalaxy)) {
              _tmpSongPlayUrlGalaxy = null;
            } else {
              _tmpSongPlayUrlGalaxy = _cursor.getString(_cursorIndexOfSongPlayUrlGalaxy);
            }
            _tmpSong.setSongPlayUrlGalaxy(_tmpSongPlayUrlGalaxy);
            final String _tmpSongPlayUrlAccom;
            if (_cursor.isNull(_cursorIndexOfSongPlayUrlAccom)) {
              _tmpSongPlayUrlAccom = null;
            } else {
              _tmpSongPlayUrlAccom = _cursor.getString(_cursorIndexOfSongPlayUrlAccom);
            }
            _tmpSong.setSongPlayUrlAccom(_tmpSongPlayUrlAccom);
            final Integer _tmpSongSizeGalaxy;
            if (_cursor.isNull(_cursorIndexOfSongSizeGalaxy)) {
              _tmpSongSizeGalaxy = null;
            } else {
              _tmpSongSizeGalaxy = _cursor.getInt(_cursorIndexOfSongSizeGalaxy);
            }
            _tmpSong.setSongSizeGalaxy(_tmpSongSizeGalaxy);
            final Long _tmpVkeyLeftSec;
            if (_cursor.isNull(_cursorIndexOfVkeyLeftSec)) {
              _tmpVkeyLeftSec = null;
            } else {
              _tmpVkeyLeftSec = _cursor.getLong(_cursorIndexOfVkeyLeftSec);
            }
            _tmpSong.setVkeyLeftSec(_tmpVkeyLeftSec);
            final Integer _tmpSupportGalaxy;
            if (_cursor.isNull(_cursorIndexOfSupportGalaxy)) {
              _tmpSupportGalaxy = null;
            } else {
              _tmpSupportGalaxy = _cursor.getInt(_cursorIndexOfSupportGalaxy);
            }
            _tmpSong.setSupportGalaxy(_tmpSupportGalaxy);
            final Integer _tmpSupportExcellent;
            if (_cursor.isNull(_cursorIndexOfSupportExcellent)) {
              _tmpSupportExcellent = null;
            } else {
              _tmpSupportExcellent = _cursor.getInt(_cursorIndexOfSupportExcellent);
            }
            _tmpSong.setSupportExcellent(_tmpSupportExcellent);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _tmpSong.setFilePath(_tmpFilePath);
            final Integer _tmpDownloadQuality;
            if (_cursor.isNull(_cursorIndexOfDownloadQuality)) {
              _tmpDownloadQuality = null;
            } else {
              _tmpDownloadQuality = _cursor.getInt(_cursorIndexOfDownloadQuality);
            }
            _tmpSong.setDownloadQuality(_tmpDownloadQuality);
            final List<SongQualityEntity> _tmpQualityList;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfQualityList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfQualityList);
            }
            _tmpQualityList = __songQualityEntityConverter.toSongQualityList(_tmp_2);
            _tmpSong.setQualityList(_tmpQualityList);
            final String _tmpTmpPlayKey;
            if (_cursor.isNull(_cursorIndexOfTmpPlayKey)) {
              _tmpTmpPlayKey = null;
            } else {
              _tmpTmpPlayKey = _cursor.getString(_cursorIndexOfTmpPlayKey);
            }
            _tmpSong.setTmpPlayKey(_tmpTmpPlayKey);
            final Integer _tmpAlert;
            if (_cursor.isNull(_cursorIndexOfAlert)) {
              _tmpAlert = null;
            } else {
              _tmpAlert = _cursor.getInt(_cursorIndexOfAlert);
            }
            _tmpSong.setAlert(_tmpAlert);
            final Integer _tmpEntityType;
            if (_cursor.isNull(_cursorIndexOfEntityType)) {
              _tmpEntityType = null;
            } else {
              _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
            }
            _tmpSong.setEntityType(_tmpEntityType);
            final Long _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            }
            _tmpSong.setEntityId(_tmpEntityId);
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            _tmpSong.setDesc(_tmpDesc);
            final Long _tmpSongKey;
            if (_cursor.isNull(_cursorIndexOfSongKey)) {
              _tmpSongKey = null;
            } else {
              _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
            }
            _tmpSong.setSongKey(_tmpSongKey);
            final String _tmpSongMediaMid;
            if (_cursor.isNull(_cursorIndexOfSongMediaMid)) {
              _tmpSongMediaMid = null;
            } else {
              _tmpSongMediaMid = _cursor.getString(_cursorIndexOfSongMediaMid);
            }
            _tmpSong.setSongMediaMid(_tmpSongMediaMid);
            final String _tmpAlbumPMId;
            if (_cursor.isNull(_cursorIndexOfAlbumPMId)) {
              _tmpAlbumPMId = null;
            } else {
              _tmpAlbumPMId = _cursor.getString(_cursorIndexOfAlbumPMId);
            }
            _tmpSong.setAlbumPMId(_tmpAlbumPMId);
            final Integer _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            }
            _tmpSong.setVersion(_tmpVersion);
            final Integer _tmpDownloadBitRate;
            if (_cursor.isNull(_cursorIndexOfDownloadBitRate)) {
              _tmpDownloadBitRate = null;
            } else {
              _tmpDownloadBitRate = _cursor.getInt(_cursorIndexOfDownloadBitRate);
            }
            _tmpSong.setDownloadBitRate(_tmpDownloadBitRate);
            final String _tmpTrace;
            if (_cursor.isNull(_cursorIndexOfTrace)) {
              _tmpTrace = null;
            } else {
              _tmpTrace = _cursor.getString(_cursorIndexOfTrace);
            }
            _tmpSong.setTrace(_tmpTrace);
            final String _tmpTjReport;
            if (_cursor.isNull(_cursorIndexOfTjReport)) {
              _tmpTjReport = null;
            } else {
              _tmpTjReport = _cursor.getString(_cursorIndexOfTjReport);
            }
            _tmpSong.setTjReport(_tmpTjReport);
            final String _tmpPlayPath;
            if (_cursor.isNull(_cursorIndexOfPlayPath)) {
              _tmpPlayPath = null;
            } else {
              _tmpPlayPath = _cursor.getString(_cursorIndexOfPlayPath);
            }
            _tmpSong.setPlayPath(_tmpPlayPath);
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            _tmpSong.setExt(_tmpExt);
            final Boolean _tmpNeedEncrypt;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfNeedEncrypt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfNeedEncrypt);
            }
            _tmpNeedEncrypt = _tmp_3 == null ? null : _tmp_3 != 0;
            _tmpSong.setNeedEncrypt(_tmpNeedEncrypt);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _tmpSong.setUrl(_tmpUrl);
            final String _tmpSourceId;
            if (_cursor.isNull(_cursorIndexOfSourceId)) {
              _tmpSourceId = null;
            } else {
              _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            }
            _tmpSong.setSourceId(_tmpSourceId);
            final Integer _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
            }
            _tmpSong.setSourceType(_tmpSourceType);
            final int _tmpSongTypeInner;
            _tmpSongTypeInner = _cursor.getInt(_cursorIndexOfSongTypeInner);
            _tmpSong.setSongTypeInner(_tmpSongTypeInner);
            final long _tmpFakeSongId;
            _tmpFakeSongId = _cursor.getLong(_cursorIndexOfFakeSongId);
            _tmpSong.setFakeSongId(_tmpFakeSongId);
            final int _tmpFakeSongTypeInner;
            _tmpFakeSongTypeInner = _cursor.getInt(_cursorIndexOfFakeSongTypeInner);
            _tmpSong.setFakeSongTypeInner(_tmpFakeSongTypeInner);
          }  else  {
            _tmpSong = null;
          }
          _item = new CacheSongEntity(_tmpSongIdKey,_tmpCacheInfoJson,_tmpSong);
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

  @Override
  public CacheSongEntity getBySongId(final long songId) {
    final String _sql = "SELECT * FROM CacheSongEntity WHERE songIdKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, songId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongIdKey = CursorUtil.getColumnIndexOrThrow(_cursor, "songIdKey");
      final int _cursorIndexOfCacheInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheInfoJson");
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
      final CacheSongEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpSongIdKey;
        _tmpSongIdKey = _cursor.getLong(_cursorIndexOfSongIdKey);
        final String _tmpCacheInfoJson;
        if (_cursor.isNull(_cursorIndexOfCacheInfoJson)) {
          _tmpCacheInfoJson = null;
        } else {
          _tmpCacheInfoJson = _cursor.getString(_cursorIndexOfCacheInfoJson);
        }
        final SongEntity _tmpSong;
        if (! (_cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfSongId) && _cursor.isNull(_cursorIndexOfSongMid) && _cursor.isNull(_cursorIndexOfSongName) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumMid) && _cursor.isNull(_cursorIndexOfAlbumName) && _cursor.isNull(_cursorIndexOfAlbumPic) && _cursor.isNull(_cursorIndexOfAlbumPic150x150) && _cursor.isNull(_cursorIndexOfAlbumPic300x300) && _cursor.isNull(_cursorIndexOfAlbumPic500x500) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAuthor) && _cursor.isNull(_cursorIndexOfCopyright) && _cursor.isNull(_cursorIndexOfGenre) && _cursor.isNull(_cursorIndexOfHot) && _cursor.isNull(_cursorIndexOfDigitalAlbum) && _cursor.isNull(_cursorIndexOfOnly) && _cursor.isNull(_cursorIndexOfKSongId) && _cursor.isNull(_cursorIndexOfKSongMid) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfMatchLyric) && _cursor.isNull(_cursorIndexOfMvId) && _cursor.isNull(_cursorIndexOfMvVid) && _cursor.isNull(_cursorIndexOfOrigin) && _cursor.isNull(_cursorIndexOfOtherSingerList) && _cursor.isNull(_cursorIndexOfPlayable) && _cursor.isNull(_cursorIndexOfPublicTime) && _cursor.isNull(_cursorIndexOfSingerId) && _cursor.isNull(_cursorIndexOfSingerMid) && _cursor.isNull(_cursorIndexOfSingerName) && _cursor.isNull(_cursorIndexOfSingerPic) && _cursor.isNull(_cursorIndexOfSingerPic150x150) && _cursor.isNull(_cursorIndexOfSingerPic300x300) && _cursor.isNull(_cursorIndexOfSingerPic500x500) && _cursor.isNull(_cursorIndexOfSingerTitle) && _cursor.isNull(_cursorIndexOfSongH5Url) && _cursor.isNull(_cursorIndexOfSongPlayTime) && _cursor.isNull(_cursorIndexOfSongPlayUrl) && _cursor.isNull(_cursorIndexOfSongPlayUrlHq) && _cursor.isNull(_cursorIndexOfSongPlayUrlDolby) && _cursor.isNull(_cursorIndexOfSongPlayUrlHiRes) && _cursor.isNull(_cursorIndexOfSongPlayUrlSq) && _cursor.isNull(_cursorIndexOfSongPlayUrlStandard) && _cursor.isNull(_cursorIndexOfSongSize) && _cursor.isNull(_cursorIndexOfSongSizeHq) && _cursor.isNull(_cursorIndexOfSongSizeSq) && _cursor.isNull(_cursorIndexOfSongSizeDolby) && _cursor.isNull(_cursorIndexOfSongSizeHiRes) && _cursor.isNull(_cursorIndexOfSongSizeStandard) && _cursor.isNull(_cursorIndexOfSongSizeAccom) && _cursor.isNull(_cursorIndexOfTryBegin) && _cursor.isNull(_cursorIndexOfTryEnd) && _cursor.isNull(_cursorIndexOfChorusBegin) && _cursor.isNull(_cursorIndexOfChorusEnd) && _cursor.isNull(_cursorIndexOfTryFileSize) && _cursor.isNull(_cursorIndexOfTryPlayable) && _cursor.isNull(_cursorIndexOfUnplayableCode) && _cursor.isNull(_cursorIndexOfUnplayableMsg) && _cursor.isNull(_cursorIndexOfUserOwnRule) && _cursor.isNull(_cursorIndexOfVip) && _cursor.isNull(_cursorIndexOfLongAudioVip) && _cursor.isNull(_cursorIndexOfMusicFlag) && _cursor.isNull(_cursorIndexOfOpiPlayFlag) && _cursor.isNull(_cursorIndexOfSongType) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfListenCount) && _cursor.isNull(_cursorIndexOfSinger) && _cursor.isNull(_cursorIndexOfSize320mp3) && _cursor.isNull(_cursorIndexOfSizeFlac) && _cursor.isNull(_cursorIndexOfFilterOffsetForSearch) && _cursor.isNull(_cursorIndexOfSongVersion) && _cursor.isNull(_cursorIndexOfSongTypeDolby) && _cursor.isNull(_cursorIndexOfBpm) && _cursor.isNull(_cursorIndexOfSongToken) && _cursor.isNull(_cursorIndexOfAction) && _cursor.isNull(_cursorIndexOfExtra) && _cursor.isNull(_cursorIndexOfShouldPay) && _cursor.isNull(_cursorIndexOfPayPrice) && _cursor.isNull(_cursorIndexOfVolumeGain) && _cursor.isNull(_cursorIndexOfVolumePeak) && _cursor.isNull(_cursorIndexOfSongTypeGalaxy) && _cursor.isNull(_cursorIndexOfSongPlayUrlGalaxy) && _cursor.isNull(_cursorIndexOfSongPlayUrlAccom) && _cursor.isNull(_cursorIndexOfSongSizeGalaxy) && _cursor.isNull(_cursorIndexOfVkeyLeftSec) && _cursor.isNull(_cursorIndexOfSupportGalaxy) && _cursor.isNull(_cursorIndexOfSupportExcellent) && _cursor.isNull(_cursorIndexOfFilePath) && _cursor.isNull(_cursorIndexOfDownloadQuality) && _cursor.isNull(_cursorIndexOfQualityList) && _cursor.isNull(_cursorIndexOfTmpPlayKey) && _cursor.isNull(_cursorIndexOfAlert) && _cursor.isNull(_cursorIndexOfEntityType) && _cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfSongKey) && _cursor.isNull(_cursorIndexOfSongMediaMid) && _cursor.isNull(_cursorIndexOfAlbumPMId) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfDownloadBitRate) && _cursor.isNull(_cursorIndexOfTrace) && _cursor.isNull(_cursorIndexOfTjReport) && _cursor.isNull(_cursorIndexOfPlayPath) && _cursor.isNull(_cursorIndexOfExt) && _cursor.isNull(_cursorIndexOfNeedEncrypt) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfSourceType) && _cursor.isNull(_cursorIndexOfSongTypeInner) && _cursor.isNull(_cursorIndexOfFakeSongId) && _cursor.isNull(_cursorIndexOfFakeSongTypeInner))) {
          _tmpSong = new SongEntity();
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfKey);
          _tmpSong.setKey(_tmpKey);
          final long _tmpSongId;
          _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
          _tmpSong.setSongId(_tmpSongId);
          final String _tmpSongMid;
          if (_cursor.isNull(_cursorIndexOfSongMid)) {
            _tmpSongMid = null;
          } else {
            _tmpSongMid = _cursor.getString(_cursorIndexOfSongMid);
          }
          _tmpSong.setSongMid(_tmpSongMid);
          final String _tmpSongName;
          if (_cursor.isNull(_cursorIndexOfSongName)) {
            _tmpSongName = null;
          } else {
            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
          }
          _tmpSong.setSongName(_tmpSongName);
          final String _tmpSubTitle;
          if (_cursor.isNull(_cursorIndexOfSubTitle)) {
            _tmpSubTitle = null;
          } else {
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
          }
          _tmpSong.setSubTitle(_tmpSubTitle);
          final Integer _tmpAlbumId;
          if (_cursor.isNull(_cursorIndexOfAlbumId)) {
            _tmpAlbumId = null;
          } else {
            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
          }
          _tmpSong.setAlbumId(_tmpAlbumId);
          final String _tmpAlbumMid;
          if (_cursor.isNull(_cursorIndexOfAlbumMid)) {
            _tmpAlbumMid = null;
          } else {
            _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
          }
          _tmpSong.setAlbumMid(_tmpAlbumMid);
          final String _tmpAlbumName;
          if (_cursor.isNull(_cursorIndexOfAlbumName)) {
            _tmpAlbumName = null;
          } else {
            _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
          }
          _tmpSong.setAlbumName(_tmpAlbumName);
          final String _tmpAlbumPic;
          if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
            _tmpAlbumPic = null;
          } else {
            _tmpAlbumPic = _cursor.getString(_cursorIndexOfAlbumPic);
          }
          _tmpSong.setAlbumPic(_tmpAlbumPic);
          final String _tmpAlbumPic150x150;
          if (_cursor.isNull(_cursorIndexOfAlbumPic150x150)) {
            _tmpAlbumPic150x150 = null;
          } else {
            _tmpAlbumPic150x150 = _cursor.getString(_cursorIndexOfAlbumPic150x150);
          }
          _tmpSong.setAlbumPic150x150(_tmpAlbumPic150x150);
          final String _tmpAlbumPic300x300;
          if (_cursor.isNull(_cursorIndexOfAlbumPic300x300)) {
            _tmpAlbumPic300x300 = null;
          } else {
            _tmpAlbumPic300x300 = _cursor.getString(_cursorIndexOfAlbumPic300x300);
          }
          _tmpSong.setAlbumPic300x300(_tmpAlbumPic300x300);
          final String _tmpAlbumPic500x500;
          if (_cursor.isNull(_cursorIndexOfAlbumPic500x500)) {
            _tmpAlbumPic500x500 = null;
          } else {
            _tmpAlbumPic500x500 = _cursor.getString(_cursorIndexOfAlbumPic500x500);
          }
          _tmpSong.setAlbumPic500x500(_tmpAlbumPic500x500);
          final String _tmpAlbumTitle;
          if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
            _tmpAlbumTitle = null;
          } else {
            _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
          }
          _tmpSong.setAlbumTitle(_tmpAlbumTitle);
          final String _tmpAuthor;
          if (_cursor.isNull(_cursorIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
          }
          _tmpSong.setAuthor(_tmpAuthor);
          final Integer _tmpCopyright;
          if (_cursor.isNull(_cursorIndexOfCopyright)) {
            _tmpCopyright = null;
          } else {
            _tmpCopyright = _cursor.getInt(_cursorIndexOfCopyright);
          }
          _tmpSong.setCopyright(_tmpCopyright);
          final String _tmpGenre;
          if (_cursor.isNull(_cursorIndexOfGenre)) {
            _tmpGenre = null;
          } else {
            _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
          }
          _tmpSong.setGenre(_tmpGenre);
          final Integer _tmpHot;
          if (_cursor.isNull(_cursorIndexOfHot)) {
            _tmpHot = null;
          } else {
            _tmpHot = _cursor.getInt(_cursorIndexOfHot);
          }
          _tmpSong.setHot(_tmpHot);
          final Integer _tmpDigitalAlbum;
          if (_cursor.isNull(_cursorIndexOfDigitalAlbum)) {
            _tmpDigitalAlbum = null;
          } else {
            _tmpDigitalAlbum = _cursor.getInt(_cursorIndexOfDigitalAlbum);
          }
          _tmpSong.setDigitalAlbum(_tmpDigitalAlbum);
          final Integer _tmpOnly;
          if (_cursor.isNull(_cursorIndexOfOnly)) {
            _tmpOnly = null;
          } else {
            _tmpOnly = _cursor.getInt(_cursorIndexOfOnly);
          }
          _tmpSong.setOnly(_tmpOnly);
          final Integer _tmpKSongId;
          if (_cursor.isNull(_cursorIndexOfKSongId)) {
            _tmpKSongId = null;
          } else {
            _tmpKSongId = _cursor.getInt(_cursorIndexOfKSongId);
          }
          _tmpSong.setKSongId(_tmpKSongId);
          final String _tmpKSongMid;
          if (_cursor.isNull(_cursorIndexOfKSongMid)) {
            _tmpKSongMid = null;
          } else {
            _tmpKSongMid = _cursor.getString(_cursorIndexOfKSongMid);
          }
          _tmpSong.setKSongMid(_tmpKSongMid);
          final String _tmpLanguage;
          if (_cursor.isNull(_cursorIndexOfLanguage)) {
            _tmpLanguage = null;
          } else {
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
          }
          _tmpSong.setLanguage(_tmpLanguage);
          final String _tmpMatchLyric;
          if (_cursor.isNull(_cursorIndexOfMatchLyric)) {
            _tmpMatchLyric = null;
          } else {
            _tmpMatchLyric = _cursor.getString(_cursorIndexOfMatchLyric);
          }
          _tmpSong.setMatchLyric(_tmpMatchLyric);
          final Integer _tmpMvId;
          if (_cursor.isNull(_cursorIndexOfMvId)) {
            _tmpMvId = null;
          } else {
            _tmpMvId = _cursor.getInt(_cursorIndexOfMvId);
          }
          _tmpSong.setMvId(_tmpMvId);
          final String _tmpMvVid;
          if (_cursor.isNull(_cursorIndexOfMvVid)) {
            _tmpMvVid = null;
          } else {
            _tmpMvVid = _cursor.getString(_cursorIndexOfMvVid);
          }
          _tmpSong.setMvVid(_tmpMvVid);
          final Integer _tmpOrigin;
          if (_cursor.isNull(_cursorIndexOfOrigin)) {
            _tmpOrigin = null;
          } else {
            _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
          }
          _tmpSong.setOrigin(_tmpOrigin);
          final List<SingerEntity> _tmpOtherSingerList;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfOtherSingerList)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfOtherSingerList);
          }
          _tmpOtherSingerList = __singerTypeCover.toSingerList(_tmp);
          _tmpSong.setOtherSingerList(_tmpOtherSingerList);
          final Integer _tmpPlayable;
          if (_cursor.isNull(_cursorIndexOfPlayable)) {
            _tmpPlayable = null;
          } else {
            _tmpPlayable = _cursor.getInt(_cursorIndexOfPlayable);
          }
          _tmpSong.setPlayable(_tmpPlayable);
          final String _tmpPublicTime;
          if (_cursor.isNull(_cursorIndexOfPublicTime)) {
            _tmpPublicTime = null;
          } else {
            _tmpPublicTime = _cursor.getString(_cursorIndexOfPublicTime);
          }
          _tmpSong.setPublicTime(_tmpPublicTime);
          final Integer _tmpSingerId;
          if (_cursor.isNull(_cursorIndexOfSingerId)) {
            _tmpSingerId = null;
          } else {
            _tmpSingerId = _cursor.getInt(_cursorIndexOfSingerId);
          }
          _tmpSong.setSingerId(_tmpSingerId);
          final String _tmpSingerMid;
          if (_cursor.isNull(_cursorIndexOfSingerMid)) {
            _tmpSingerMid = null;
          } else {
            _tmpSingerMid = _cursor.getString(_cursorIndexOfSingerMid);
          }
          _tmpSong.setSingerMid(_tmpSingerMid);
          final String _tmpSingerName;
          if (_cursor.isNull(_cursorIndexOfSingerName)) {
            _tmpSingerName = null;
          } else {
            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
          }
          _tmpSong.setSingerName(_tmpSingerName);
          final String _tmpSingerPic;
          if (_cursor.isNull(_cursorIndexOfSingerPic)) {
            _tmpSingerPic = null;
          } else {
            _tmpSingerPic = _cursor.getString(_cursorIndexOfSingerPic);
          }
          _tmpSong.setSingerPic(_tmpSingerPic);
          final String _tmpSingerPic150x150;
          if (_cursor.isNull(_cursorIndexOfSingerPic150x150)) {
            _tmpSingerPic150x150 = null;
          } else {
            _tmpSingerPic150x150 = _cursor.getString(_cursorIndexOfSingerPic150x150);
          }
          _tmpSong.setSingerPic150x150(_tmpSingerPic150x150);
          final String _tmpSingerPic300x300;
          if (_cursor.isNull(_cursorIndexOfSingerPic300x300)) {
            _tmpSingerPic300x300 = null;
          } else {
            _tmpSingerPic300x300 = _cursor.getString(_cursorIndexOfSingerPic300x300);
          }
          _tmpSong.setSingerPic300x300(_tmpSingerPic300x300);
          final String _tmpSingerPic500x500;
          if (_cursor.isNull(_cursorIndexOfSingerPic500x500)) {
            _tmpSingerPic500x500 = null;
          } else {
            _tmpSingerPic500x500 = _cursor.getString(_cursorIndexOfSingerPic500x500);
          }
          _tmpSong.setSingerPic500x500(_tmpSingerPic500x500);
          final String _tmpSingerTitle;
          if (_cursor.isNull(_cursorIndexOfSingerTitle)) {
            _tmpSingerTitle = null;
          } else {
            _tmpSingerTitle = _cursor.getString(_cursorIndexOfSingerTitle);
          }
          _tmpSong.setSingerTitle(_tmpSingerTitle);
          final String _tmpSongH5Url;
          if (_cursor.isNull(_cursorIndexOfSongH5Url)) {
            _tmpSongH5Url = null;
          } else {
            _tmpSongH5Url = _cursor.getString(_cursorIndexOfSongH5Url);
          }
          _tmpSong.setSongH5Url(_tmpSongH5Url);
          final Integer _tmpSongPlayTime;
          if (_cursor.isNull(_cursorIndexOfSongPlayTime)) {
            _tmpSongPlayTime = null;
          } else {
            _tmpSongPlayTime = _cursor.getInt(_cursorIndexOfSongPlayTime);
          }
          _tmpSong.setSongPlayTime(_tmpSongPlayTime);
          final String _tmpSongPlayUrl;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrl)) {
            _tmpSongPlayUrl = null;
          } else {
            _tmpSongPlayUrl = _cursor.getString(_cursorIndexOfSongPlayUrl);
          }
          _tmpSong.setSongPlayUrl(_tmpSongPlayUrl);
          final String _tmpSongPlayUrlHq;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlHq)) {
            _tmpSongPlayUrlHq = null;
          } else {
            _tmpSongPlayUrlHq = _cursor.getString(_cursorIndexOfSongPlayUrlHq);
          }
          _tmpSong.setSongPlayUrlHq(_tmpSongPlayUrlHq);
          final String _tmpSongPlayUrlDolby;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlDolby)) {
            _tmpSongPlayUrlDolby = null;
          } else {
            _tmpSongPlayUrlDolby = _cursor.getString(_cursorIndexOfSongPlayUrlDolby);
          }
          _tmpSong.setSongPlayUrlDolby(_tmpSongPlayUrlDolby);
          final String _tmpSongPlayUrlHiRes;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlHiRes)) {
            _tmpSongPlayUrlHiRes = null;
          } else {
            _tmpSongPlayUrlHiRes = _cursor.getString(_cursorIndexOfSongPlayUrlHiRes);
          }
          _tmpSong.setSongPlayUrlHiRes(_tmpSongPlayUrlHiRes);
          final String _tmpSongPlayUrlSq;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlSq)) {
            _tmpSongPlayUrlSq = null;
          } else {
            _tmpSongPlayUrlSq = _cursor.getString(_cursorIndexOfSongPlayUrlSq);
          }
          _tmpSong.setSongPlayUrlSq(_tmpSongPlayUrlSq);
          final String _tmpSongPlayUrlStandard;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlStandard)) {
            _tmpSongPlayUrlStandard = null;
          } else {
            _tmpSongPlayUrlStandard = _cursor.getString(_cursorIndexOfSongPlayUrlStandard);
          }
          _tmpSong.setSongPlayUrlStandard(_tmpSongPlayUrlStandard);
          final Integer _tmpSongSize;
          if (_cursor.isNull(_cursorIndexOfSongSize)) {
            _tmpSongSize = null;
          } else {
            _tmpSongSize = _cursor.getInt(_cursorIndexOfSongSize);
          }
          _tmpSong.setSongSize(_tmpSongSize);
          final Integer _tmpSongSizeHq;
          if (_cursor.isNull(_cursorIndexOfSongSizeHq)) {
            _tmpSongSizeHq = null;
          } else {
            _tmpSongSizeHq = _cursor.getInt(_cursorIndexOfSongSizeHq);
          }
          _tmpSong.setSongSizeHq(_tmpSongSizeHq);
          final Integer _tmpSongSizeSq;
          if (_cursor.isNull(_cursorIndexOfSongSizeSq)) {
            _tmpSongSizeSq = null;
          } else {
            _tmpSongSizeSq = _cursor.getInt(_cursorIndexOfSongSizeSq);
          }
          _tmpSong.setSongSizeSq(_tmpSongSizeSq);
          final Integer _tmpSongSizeDolby;
          if (_cursor.isNull(_cursorIndexOfSongSizeDolby)) {
            _tmpSongSizeDolby = null;
          } else {
            _tmpSongSizeDolby = _cursor.getInt(_cursorIndexOfSongSizeDolby);
          }
          _tmpSong.setSongSizeDolby(_tmpSongSizeDolby);
          final Integer _tmpSongSizeHiRes;
          if (_cursor.isNull(_cursorIndexOfSongSizeHiRes)) {
            _tmpSongSizeHiRes = null;
          } else {
            _tmpSongSizeHiRes = _cursor.getInt(_cursorIndexOfSongSizeHiRes);
          }
          _tmpSong.setSongSizeHiRes(_tmpSongSizeHiRes);
          final Integer _tmpSongSizeStandard;
          if (_cursor.isNull(_cursorIndexOfSongSizeStandard)) {
            _tmpSongSizeStandard = null;
          } else {
            _tmpSongSizeStandard = _cursor.getInt(_cursorIndexOfSongSizeStandard);
          }
          _tmpSong.setSongSizeStandard(_tmpSongSizeStandard);
          final Integer _tmpSongSizeAccom;
          if (_cursor.isNull(_cursorIndexOfSongSizeAccom)) {
            _tmpSongSizeAccom = null;
          } else {
            _tmpSongSizeAccom = _cursor.getInt(_cursorIndexOfSongSizeAccom);
          }
          _tmpSong.setSongSizeAccom(_tmpSongSizeAccom);
          final Integer _tmpTryBegin;
          if (_cursor.isNull(_cursorIndexOfTryBegin)) {
            _tmpTryBegin = null;
          } else {
            _tmpTryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
          }
          _tmpSong.setTryBegin(_tmpTryBegin);
          final Integer _tmpTryEnd;
          if (_cursor.isNull(_cursorIndexOfTryEnd)) {
            _tmpTryEnd = null;
          } else {
            _tmpTryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
          }
          _tmpSong.setTryEnd(_tmpTryEnd);
          final Integer _tmpChorusBegin;
          if (_cursor.isNull(_cursorIndexOfChorusBegin)) {
            _tmpChorusBegin = null;
          } else {
            _tmpChorusBegin = _cursor.getInt(_cursorIndexOfChorusBegin);
          }
          _tmpSong.setChorusBegin(_tmpChorusBegin);
          final Integer _tmpChorusEnd;
          if (_cursor.isNull(_cursorIndexOfChorusEnd)) {
            _tmpChorusEnd = null;
          } else {
            _tmpChorusEnd = _cursor.getInt(_cursorIndexOfChorusEnd);
          }
          _tmpSong.setChorusEnd(_tmpChorusEnd);
          final Integer _tmpTryFileSize;
          if (_cursor.isNull(_cursorIndexOfTryFileSize)) {
            _tmpTryFileSize = null;
          } else {
            _tmpTryFileSize = _cursor.getInt(_cursorIndexOfTryFileSize);
          }
          _tmpSong.setTryFileSize(_tmpTryFileSize);
          final Integer _tmpTryPlayable;
          if (_cursor.isNull(_cursorIndexOfTryPlayable)) {
            _tmpTryPlayable = null;
          } else {
            _tmpTryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
          }
          _tmpSong.setTryPlayable(_tmpTryPlayable);
          final Integer _tmpUnplayableCode;
          if (_cursor.isNull(_cursorIndexOfUnplayableCode)) {
            _tmpUnplayableCode = null;
          } else {
            _tmpUnplayableCode = _cursor.getInt(_cursorIndexOfUnplayableCode);
          }
          _tmpSong.setUnplayableCode(_tmpUnplayableCode);
          final String _tmpUnplayableMsg;
          if (_cursor.isNull(_cursorIndexOfUnplayableMsg)) {
            _tmpUnplayableMsg = null;
          } else {
            _tmpUnplayableMsg = _cursor.getString(_cursorIndexOfUnplayableMsg);
          }
          _tmpSong.setUnplayableMsg(_tmpUnplayableMsg);
          final Integer _tmpUserOwnRule;
          if (_cursor.isNull(_cursorIndexOfUserOwnRule)) {
            _tmpUserOwnRule = null;
          } else {
            _tmpUserOwnRule = _cursor.getInt(_cursorIndexOfUserOwnRule);
          }
          _tmpSong.setUserOwnRule(_tmpUserOwnRule);
          final Integer _tmpVip;
          if (_cursor.isNull(_cursorIndexOfVip)) {
            _tmpVip = null;
          } else {
            _tmpVip = _cursor.getInt(_cursorIndexOfVip);
          }
          _tmpSong.setVip(_tmpVip);
          final Integer _tmpLongAudioVip;
          if (_cursor.isNull(_cursorIndexOfLongAudioVip)) {
            _tmpLongAudioVip = null;
          } else {
            _tmpLongAudioVip = _cursor.getInt(_cursorIndexOfLongAudioVip);
          }
          _tmpSong.setLongAudioVip(_tmpLongAudioVip);
          final Integer _tmpMusicFlag;
          if (_cursor.isNull(_cursorIndexOfMusicFlag)) {
            _tmpMusicFlag = null;
          } else {
            _tmpMusicFlag = _cursor.getInt(_cursorIndexOfMusicFlag);
          }
          _tmpSong.setMusicFlag(_tmpMusicFlag);
          final Integer _tmpOpiPlayFlag;
          if (_cursor.isNull(_cursorIndexOfOpiPlayFlag)) {
            _tmpOpiPlayFlag = null;
          } else {
            _tmpOpiPlayFlag = _cursor.getInt(_cursorIndexOfOpiPlayFlag);
          }
          _tmpSong.setOpiPlayFlag(_tmpOpiPlayFlag);
          final Integer _tmpSongType;
          if (_cursor.isNull(_cursorIndexOfSongType)) {
            _tmpSongType = null;
          } else {
            _tmpSongType = _cursor.getInt(_cursorIndexOfSongType);
          }
          _tmpSong.setSongType(_tmpSongType);
          final String _tmpUpdateTime;
          if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
          }
          _tmpSong.setUpdateTime(_tmpUpdateTime);
          final Long _tmpListenCount;
          if (_cursor.isNull(_cursorIndexOfListenCount)) {
            _tmpListenCount = null;
          } else {
            _tmpListenCount = _cursor.getLong(_cursorIndexOfListenCount);
          }
          _tmpSong.setListenCount(_tmpListenCount);
          final List<String> _tmpSinger;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSinger)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfSinger);
          }
          _tmpSinger = __converterData.toStringList(_tmp_1);
          _tmpSong.setSinger(_tmpSinger);
          final Integer _tmpSize320mp3;
          if (_cursor.isNull(_cursorIndexOfSize320mp3)) {
            _tmpSize320mp3 = null;
          } else {
            _tmpSize320mp3 = _cursor.getInt(_cursorIndexOfSize320mp3);
          }
          _tmpSong.setSize320mp3(_tmpSize320mp3);
          final Integer _tmpSizeFlac;
          if (_cursor.isNull(_cursorIndexOfSizeFlac)) {
            _tmpSizeFlac = null;
          } else {
            _tmpSizeFlac = _cursor.getInt(_cursorIndexOfSizeFlac);
          }
          _tmpSong.setSizeFlac(_tmpSizeFlac);
          final Integer _tmpFilterOffsetForSearch;
          if (_cursor.isNull(_cursorIndexOfFilterOffsetForSearch)) {
            _tmpFilterOffsetForSearch = null;
          } else {
            _tmpFilterOffsetForSearch = _cursor.getInt(_cursorIndexOfFilterOffsetForSearch);
          }
          _tmpSong.setFilterOffsetForSearch(_tmpFilterOffsetForSearch);
          final Integer _tmpSongVersion;
          if (_cursor.isNull(_cursorIndexOfSongVersion)) {
            _tmpSongVersion = null;
          } else {
            _tmpSongVersion = _cursor.getInt(_cursorIndexOfSongVersion);
          }
          _tmpSong.setSongVersion(_tmpSongVersion);
          final String _tmpSongTypeDolby;
          if (_cursor.isNull(_cursorIndexOfSongTypeDolby)) {
            _tmpSongTypeDolby = null;
          } else {
            _tmpSongTypeDolby = _cursor.getString(_cursorIndexOfSongTypeDolby);
          }
          _tmpSong.setSongTypeDolby(_tmpSongTypeDolby);
          final Integer _tmpBpm;
          if (_cursor.isNull(_cursorIndexOfBpm)) {
            _tmpBpm = null;
          } else {
            _tmpBpm = _cursor.getInt(_cursorIndexOfBpm);
          }
          _tmpSong.setBpm(_tmpBpm);
          final String _tmpSongToken;
          if (_cursor.isNull(_cursorIndexOfSongToken)) {
            _tmpSongToken = null;
          } else {
            _tmpSongToken = _cursor.getString(_cursorIndexOfSongToken);
          }
          _tmpSong.setSongToken(_tmpSongToken);
          final String _tmpAction;
          if (_cursor.isNull(_cursorIndexOfAction)) {
            _tmpAction = null;
          } else {
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
          }
          _tmpSong.setAction(_tmpAction);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _tmpSong.setExtra(_tmpExtra);
          final Integer _tmpShouldPay;
          if (_cursor.isNull(_cursorIndexOfShouldPay)) {
            _tmpShouldPay = null;
          } else {
            _tmpShouldPay = _cursor.getInt(_cursorIndexOfShouldPay);
          }
          _tmpSong.setShouldPay(_tmpShouldPay);
          final Integer _tmpPayPrice;
          if (_cursor.isNull(_cursorIndexOfPayPrice)) {
            _tmpPayPrice = null;
          } else {
            _tmpPayPrice = _cursor.getInt(_cursorIndexOfPayPrice);
          }
          _tmpSong.setPayPrice(_tmpPayPrice);
          final Double _tmpVolumeGain;
          if (_cursor.isNull(_cursorIndexOfVolumeGain)) {
            _tmpVolumeGain = null;
          } else {
            _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
          }
          _tmpSong.setVolumeGain(_tmpVolumeGain);
          final Double _tmpVolumePeak;
          if (_cursor.isNull(_cursorIndexOfVolumePeak)) {
            _tmpVolumePeak = null;
          } else {
            _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
          }
          _tmpSong.setVolumePeak(_tmpVolumePeak);
          final String _tmpSongTypeGalaxy;
          if (_cursor.isNull(_cursorIndexOfSongTypeGalaxy)) {
            _tmpSongTypeGalaxy = null;
          } else {
            _tmpSongTypeGalaxy = _cursor.getString(_cursorIndexOfSongTypeGalaxy);
          }
          _tmpSong.setSongTypeGalaxy(_tmpSongTypeGalaxy);
          final String _tmpSongPlayUrlGalaxy;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlGalaxy)) {
            _tmpSongPlayUrlGalaxy = null;
          } else {
            _tmpSongPlayUrlGalaxy = _cursor.getString(_cursorIndexOfSongPlayUrlGalaxy);
          }
          _tmpSong.setSongPlayUrlGalaxy(_tmpSongPlayUrlGalaxy);
          final String _tmpSongPlayUrlAccom;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlAccom)) {
            _tmpSongPlayUrlAccom = null;
          } else {
            _tmpSongPlayUrlAccom = _cursor.getString(_cursorIndexOfSongPlayUrlAccom);
          }
          _tmpSong.setSongPlayUrlAccom(_tmpSongPlayUrlAccom);
          final Integer _tmpSongSizeGalaxy;
          if (_cursor.isNull(_cursorIndexOfSongSizeGalaxy)) {
            _tmpSongSizeGalaxy = null;
          } else {
            _tmpSongSizeGalaxy = _cursor.getInt(_cursorIndexOfSongSizeGalaxy);
          }
          _tmpSong.setSongSizeGalaxy(_tmpSongSizeGalaxy);
          final Long _tmpVkeyLeftSec;
          if (_cursor.isNull(_cursorIndexOfVkeyLeftSec)) {
            _tmpVkeyLeftSec = null;
          } else {
            _tmpVkeyLeftSec = _cursor.getLong(_cursorIndexOfVkeyLeftSec);
          }
          _tmpSong.setVkeyLeftSec(_tmpVkeyLeftSec);
          final Integer _tmpSupportGalaxy;
          if (_cursor.isNull(_cursorIndexOfSupportGalaxy)) {
            _tmpSupportGalaxy = null;
          } else {
            _tmpSupportGalaxy = _cursor.getInt(_cursorIndexOfSupportGalaxy);
          }
          _tmpSong.setSupportGalaxy(_tmpSupportGalaxy);
          final Integer _tmpSupportExcellent;
          if (_cursor.isNull(_cursorIndexOfSupportExcellent)) {
            _tmpSupportExcellent = null;
          } else {
            _tmpSupportExcellent = _cursor.getInt(_cursorIndexOfSupportExcellent);
          }
          _tmpSong.setSupportExcellent(_tmpSupportExcellent);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _tmpSong.setFilePath(_tmpFilePath);
          final Integer _tmpDownloadQuality;
          if (_cursor.isNull(_cursorIndexOfDownloadQuality)) {
            _tmpDownloadQuality = null;
          } else {
            _tmpDownloadQuality = _cursor.getInt(_cursorIndexOfDownloadQuality);
          }
          _tmpSong.setDownloadQuality(_tmpDownloadQuality);
          final List<SongQualityEntity> _tmpQualityList;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfQualityList)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfQualityList);
          }
          _tmpQualityList = __songQualityEntityConverter.toSongQualityList(_tmp_2);
          _tmpSong.setQualityList(_tmpQualityList);
          final String _tmpTmpPlayKey;
          if (_cursor.isNull(_cursorIndexOfTmpPlayKey)) {
            _tmpTmpPlayKey = null;
          } else {
            _tmpTmpPlayKey = _cursor.getString(_cursorIndexOfTmpPlayKey);
          }
          _tmpSong.setTmpPlayKey(_tmpTmpPlayKey);
          final Integer _tmpAlert;
          if (_cursor.isNull(_cursorIndexOfAlert)) {
            _tmpAlert = null;
          } else {
            _tmpAlert = _cursor.getInt(_cursorIndexOfAlert);
          }
          _tmpSong.setAlert(_tmpAlert);
          final Integer _tmpEntityType;
          if (_cursor.isNull(_cursorIndexOfEntityType)) {
            _tmpEntityType = null;
          } else {
            _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
          }
          _tmpSong.setEntityType(_tmpEntityType);
          final Long _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
          }
          _tmpSong.setEntityId(_tmpEntityId);
          final String _tmpDesc;
          if (_cursor.isNull(_cursorIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          }
          _tmpSong.setDesc(_tmpDesc);
          final Long _tmpSongKey;
          if (_cursor.isNull(_cursorIndexOfSongKey)) {
            _tmpSongKey = null;
          } else {
            _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
          }
          _tmpSong.setSongKey(_tmpSongKey);
          final String _tmpSongMediaMid;
          if (_cursor.isNull(_cursorIndexOfSongMediaMid)) {
            _tmpSongMediaMid = null;
          } else {
            _tmpSongMediaMid = _cursor.getString(_cursorIndexOfSongMediaMid);
          }
          _tmpSong.setSongMediaMid(_tmpSongMediaMid);
          final String _tmpAlbumPMId;
          if (_cursor.isNull(_cursorIndexOfAlbumPMId)) {
            _tmpAlbumPMId = null;
          } else {
            _tmpAlbumPMId = _cursor.getString(_cursorIndexOfAlbumPMId);
          }
          _tmpSong.setAlbumPMId(_tmpAlbumPMId);
          final Integer _tmpVersion;
          if (_cursor.isNull(_cursorIndexOfVersion)) {
            _tmpVersion = null;
          } else {
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          }
          _tmpSong.setVersion(_tmpVersion);
          final Integer _tmpDownloadBitRate;
          if (_cursor.isNull(_cursorIndexOfDownloadBitRate)) {
            _tmpDownloadBitRate = null;
          } else {
            _tmpDownloadBitRate = _cursor.getInt(_cursorIndexOfDownloadBitRate);
          }
          _tmpSong.setDownloadBitRate(_tmpDownloadBitRate);
          final String _tmpTrace;
          if (_cursor.isNull(_cursorIndexOfTrace)) {
            _tmpTrace = null;
          } else {
            _tmpTrace = _cursor.getString(_cursorIndexOfTrace);
          }
          _tmpSong.setTrace(_tmpTrace);
          final String _tmpTjReport;
          if (_cursor.isNull(_cursorIndexOfTjReport)) {
            _tmpTjReport = null;
          } else {
            _tmpTjReport = _cursor.getString(_cursorIndexOfTjReport);
          }
          _tmpSong.setTjReport(_tmpTjReport);
          final String _tmpPlayPath;
          if (_cursor.isNull(_cursorIndexOfPlayPath)) {
            _tmpPlayPath = null;
          } else {
            _tmpPlayPath = _cursor.getString(_cursorIndexOfPlayPath);
          }
          _tmpSong.setPlayPath(_tmpPlayPath);
          final String _tmpExt;
          if (_cursor.isNull(_cursorIndexOfExt)) {
            _tmpExt = null;
          } else {
            _tmpExt = _cursor.getString(_cursorIndexOfExt);
          }
          _tmpSong.setExt(_tmpExt);
          final Boolean _tmpNeedEncrypt;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfNeedEncrypt)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedEncrypt);
          }
          _tmpNeedEncrypt = _tmp_3 == null ? null : _tmp_3 != 0;
          _tmpSong.setNeedEncrypt(_tmpNeedEncrypt);
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          _tmpSong.setUrl(_tmpUrl);
          final String _tmpSourceId;
          if (_cursor.isNull(_cursorIndexOfSourceId)) {
            _tmpSourceId = null;
          } else {
            _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
          }
          _tmpSong.setSourceId(_tmpSourceId);
          final Integer _tmpSourceType;
          if (_cursor.isNull(_cursorIndexOfSourceType)) {
            _tmpSourceType = null;
          } else {
            _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
          }
          _tmpSong.setSourceType(_tmpSourceType);
          final int _tmpSongTypeInner;
          _tmpSongTypeInner = _cursor.getInt(_cursorIndexOfSongTypeInner);
          _tmpSong.setSongTypeInner(_tmpSongTypeInner);
          final long _tmpFakeSongId;
          _tmpFakeSongId = _cursor.getLong(_cursorIndexOfFakeSongId);
          _tmpSong.setFakeSongId(_tmpFakeSongId);
          final int _tmpFakeSongTypeInner;
          _tmpFakeSongTypeInner = _cursor.getInt(_cursorIndexOfFakeSongTypeInner);
          _tmpSong.setFakeSongTypeInner(_tmpFakeSongTypeInner);
        }  else  {
          _tmpSong = null;
        }
        _result = new CacheSongEntity(_tmpSongIdKey,_tmpCacheInfoJson,_tmpSong);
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
