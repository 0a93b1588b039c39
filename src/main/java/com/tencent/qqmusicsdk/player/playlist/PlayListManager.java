package com.tencent.qqmusicsdk.player.playlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.storage.PlayerUtil4File;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicsdk.musictherapy.MusicTherapyManager;
import com.tencent.qqmusicsdk.musictherapy.RegularPlayerManager;
import com.tencent.qqmusicsdk.player.playermanager.APlayer;
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayerManagerInterface;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

public class PlayListManager implements PlayDefine.PlayMode, PlayEventListener, PlayDefine.PlayError {
   private static final String TAG = "PlayListManager";
   private static final String PLAY_MODE_KEY = "playmode";
   private SongInfomation curSong;
   private final PlayListInfo playList;
   private int playMode = PlayDefine.PlayMode.PLAY_MODE_LIST_REPEAT;
   private int playFocus = -1;
   public static long playStartTime;
   private int playState = PlayDefine.PlayState.MEDIAPLAYER_STATE_LIST_NORMAL;
   /**
    * Throttle for play requests. play, gotoNextSong, playHigherQuality, playPosSafe and
    * initListThenPlay take it and refuse with 63 while it is down. enableNextSafeAnchor raises it
    * again after 500 ms on another thread, hence volatile.
    */
   private volatile boolean safeAnchor = true;
   /**
    * Positions already played or failed in the current pass. autoNext uses it to detect the end of
    * the list, and isAutoNext counts failures against the retry limit.
    */
   private Set<Integer> playedPositions = new HashSet();
   /**
    * Chunks collected by appendPartialPlayList. The next initPlayList or initListThenPlay call
    * uses them when no list is passed, and always resets this to null.
    */
   private PlayListInfo partialPlayList = null;
   private final Object lock = new Object();
   private static final int MAX_SCAN_COUNT = 500;
   private static final int MAX_SONG_COUNT = 500;
   /**
    * True while copyListInBackground runs. initListThenPlay refuses new lists until it is false.
    */
   private boolean copyingList = false;
   private static final int RECEIVER_FLAGS = 4;
   private boolean shown2g3g = false;
   /**
    * The from code of the last started song. 106 makes isFromRecover true, 104 enables the single
    * retry in notifyPlayError, and 1005 changes the cache path checked by isSongCached.
    */
   private int lastPlayFrom = 0;
   /**
    * Nothing in this class clears it, so the code-5 retry in notifyPlayError happens at most once
    * per instance.
    */
   private boolean hasRetried = false;
   @SuppressLint({"StaticFieldLeak"})
   public static PlayListManager instance;
   @SuppressLint({"StaticFieldLeak"})
   private static Context appContext;
   private PlayerManagerInterface playerManager;
   public boolean dumpPcmEnabled = false;
   public boolean playStuckTraceEnabled = false;
   /**
    * Set by pause and pauseRealTime, cleared by every play entry point. consumePauseRequest reads
    * and clears it in one atomic step.
    */
   private final AtomicBoolean pauseRequested = new AtomicBoolean(false);
   /**
    * Source of distinct temporary play keys that tell apart repeated copies of the same song.
    */
   private AtomicLong tmpPlayKeySeq = new AtomicLong(0L);
   /**
    * Bound to the main looper. Any message replays the song at playFocus with from 1001.
    */
   private final Handler playHandler;
   private BroadcastReceiver sdcardReceiver;

   private boolean isFromRecover() {
      return this.lastPlayFrom == 106;
   }

   private void restoreSafeAnchor(String from) {
      SDKLog.info("PlayListManager", "Handler-->safeAnchor set true from " + from);
      this.safeAnchor = true;
   }

   @SuppressLint({"WrongConstant"})
   public PlayListManager(Context context) {
      // The handler holds lock for the whole play call, so list edits wait until the song has been
      // handed over.
      this.playHandler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            try {
               synchronized(PlayListManager.this.lock) {
                  SongInfomation song = PlayListManager.this.playList.getSongByPos(PlayListManager.this.playFocus);
                  PlayListManager.this.playWithNetworkCheck(song, 1001);
               }
            } catch (Exception e) {
               MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager$1", "handleMessage");
               SDKLog.error("PlayListManager", e);
            }

         }
      };
      this.sdcardReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            SDKLog.info("PlayListManager", " PlayListManager mIntentReceiver " + intent.getAction());

            try {
               if (TextUtils.isEmpty(intent.getAction())) {
                  return;
               }

               // Only the player-side removal broadcast is handled, and only when a player exists.
               // Playback is stopped only if checkUri accepts the removed root path.
               if (PlayListManager.this.playerManager != null && intent.getAction().equals(BroadcastAction.SDCARD_REMOVED_FOR_PLAYER)) {
                  SDKLog.info("PlayListManager", " mIntentReceiver handleSDCardChange");
                  String rootPath = intent.getStringExtra("root_path");
                  if (!PlayListManager.this.playerManager.checkUri(rootPath)) {
                     SDKLog.info("PlayListManager", " mIntentReceiver handleSDCardChange and don't need stop");
                  } else {
                     SDKLog.info("PlayListManager", " mIntentReceiver handleSDCardChange and need stop");
                     PlayListManager.this.stopPlaybackAndNotify(false);
                  }
               }
            } catch (Exception e) {
               MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager$2", "onReceive");
               MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager$2", "onReceive");
               SDKLog.info("PlayListManager", " mIntentReceiver error: " + e.getMessage());
            }

         }
      };

      // Gives the constructing thread a looper if it has none. A failure here is only logged.
      try {
         if (Looper.myLooper() == null) {
            Looper.prepare();
         }
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "<init>");
         SDKLog.error("PlayListManager", e);
      }

      appContext = context;
      this.playList = new PlayListInfo();
      this.playerManager = new AudioPlayerManager(context, this);
      // A saved play mode is passed through verifyPlayMode, so an unknown stored value falls back
      // to 103.
      if (QQMusicConfigNew.isNewPlayListEnabled()) {
         this.playMode = this.verifyPlayMode(MMKVSP.INSTANCE.getInt("playmode", this.playMode));
         MLog.info("PlayListManager", "load sp playMode:" + this.playMode);
      }

      IntentFilter filter = new IntentFilter();
      PrivacyAdditionalProxy.addAction(filter, BroadcastAction.SDCARD_REMOVED_FOR_PLAYER);

      // A failed registration is only logged. The manager still works but will not react to
      // storage removal.
      try {
         SDKLog.info("PlayListManager", " PlayListManager add receiver " + BroadcastAction.SDCARD_REMOVED_FOR_PLAYER);
         BroadcastUtils.INSTANCE.registerSystemReceiver(appContext, this.sdcardReceiver, filter, 4);
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "<init>");
         SDKLog.info("PlayListManager", " PlayListManager error: " + e.getMessage());
      }

   }

   /**
    * Runs on the play-support thread after initListThenPlay has already started the chosen song.
    * copyingList makes new list requests wait until the full list is in place.
    */
   private void copyListInBackground(PlayListInfo playListInfo, SongInfomation songInfomation) {
      this.copyingList = true;
      this.initList(playListInfo, songInfomation);
      this.copyingList = false;
      this.playList.setNeedCopyList(false);
   }

   public static PlayListManager getDefaultInstance() {
      return getInstance(UtilContext.getApp().getApplicationContext());
   }

   private void prefetchOnSongChanged() {
      this.prefetchNextUrls();
   }

   /**
    * Double-checked lazy creation with the application context. The context argument only matters
    * on the first call.
    */
   public static PlayListManager getInstance(Context appContext) {
      if (instance == null) {
         synchronized(PlayListManager.class) {
            if (instance == null) {
               instance = new PlayListManager(appContext.getApplicationContext());
            }
         }
      }

      return instance;
   }

   private static void recordSongPlayTime(long songKey) {
      ShufflePlayManager.recordPlayTime("" + songKey, System.currentTimeMillis());
   }

   private void prefetchAfterPlay() {
      this.prefetchNextUrls();
   }

   private SongInfomation getNextNextShuffleSong(boolean repeat) {
      synchronized(this.lock) {
         return this.playList.getNextNextShufflePlaySongInfo(this.curSong, repeat);
      }
   }

   /**
    * Compares list contents. A null list on either side never matches. If both lists are non-empty
    * and their first songs differ, they never match either. With jointCheck, listSrc only has to
    * contain every song of listDes. For example, src [a,b,c] and des [a,b] match. Without
    * jointCheck, each must contain the other, so [a,b,c] and [a,c,b] match, and two empty lists
    * also match.
    */
   private boolean isSameList(List<SongInfomation> listSrc, List<SongInfomation> listDes, boolean jointCheck) {
      if (listSrc != null && listDes != null) {
         if (listSrc.size() > 0 && listDes.size() > 0 && listSrc.get(0) != null && !listSrc.get(0).equals(listDes.get(0))) {
            return false;
         } else if (jointCheck) {
            return listSrc.containsAll(listDes);
         } else {
            return listSrc.containsAll(listDes) && listDes.containsAll(listSrc);
         }
      } else {
         return false;
      }
   }

   private int getNextPlayPos() {
      int nextPlayPos = this.playFocus;
      switch(this.playMode) {
      case PlayDefine.PlayMode.PLAY_MODE_ONESHOT_REPEAT:
         nextPlayPos = nextPlayPos + 1;
         return nextPlayPos;
      case PlayDefine.PlayMode.PLAY_MODE_LIST_REPEAT:
         ++nextPlayPos;
         if (nextPlayPos > this.playList.size() || nextPlayPos < 0) {
            nextPlayPos = 0;
         }

         return nextPlayPos;
      case PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE:
         synchronized(this.lock) {
            if (this.playFocus == this.playList.size() - 1) {
               return this.playList.size();
            }

            nextPlayPos = this.playList.calculateNextShufflePlayPos(this.curSong);
            return nextPlayPos;
         }
      case PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT:
         synchronized(this.lock) {
            nextPlayPos = this.playList.calculateNextShufflePlayPos(this.curSong);
            return nextPlayPos;
         }
      default:
         return -1;
      }
   }

   private int getNextShufflePos() {
      return this.playList.getNextShufflePlayPos(this.curSong, true, false);
   }

   /**
    * Any exception, including a missing interface, counts as no blocking.
    */
   private boolean needBlockBeforePlay(SongInfomation curSong) {
      try {
         return QQPlayerServiceNew.getSpecialNeedInterface().needBlockBeforePlay(curSong);
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "needBlockBeforePlay");
         MLog.errorThrowable("PlayListManager", "needBlockBeforePlay exception.", e);
         return false;
      }
   }

   private SongInfomation getNextShuffleSong(boolean isNext) {
      synchronized(this.lock) {
         return this.playList.getNextShufflePlaySongInfo(this.curSong, isNext);
      }
   }

   /**
    * Codes 2 and 3 for what are treated as playback errors and decide whether to stop or advance.
    * They are then forwarded as errors. Every other what is forwarded as a plain event.
    */
   private void notifyEventChanged(int what, int subWhat, int ext) {
      SDKLog.verbose("PlayListManager", "notifyEventChanged what = " + what + ",subWhat = " + subWhat + ",ex = " + ext);
      if (what != 2 && what != 3) {
         PlayEventListenerBridge.INSTANCE.notifyEvent(what, subWhat, ext);
      } else {
         if (subWhat == 4) {
            if (ext == 4) {
               this.isAutoNext();
            } else if (this.lastPlayFrom != 104 || ext != 5) {
               this.setStopState();
            }
         } else if (subWhat == 3 || subWhat == 1 || subWhat == 2) {
            // Sub-codes 1 and 2, and 3 with any ext other than -4, leave the state alone. Sub-code
            // 3 with ext -4 advances to the next song.
            if (subWhat == 3 && ext == -4) {
               this.autoNext(true, 2001);
            }
         } else {
            this.setStopState();
         }

         PlayEventListenerBridge.INSTANCE.notifyPlayError(what, subWhat, ext);
      }

   }

   private void stopPlayListEnd() {
      this.stopPlayback();
      this.notifyEventChanged(7, 0, 0);
   }

   /**
    * Hands the song to the player. It returns 0 on success, 0 as well for status 22, or the player
    * status otherwise. playState is reset to 1003 first, so getPlayState follows the player again.
    */
   private int doPlayLogic(@NonNull SongInfomation playSong) {
      this.playState = PlayDefine.PlayState.MEDIAPLAYER_STATE_LIST_NORMAL;
      SDKLog.info("PlayListManager", "playLogic $mPlayState = " + this.playState);

      // A failure while asking for rate or encryption is only logged and the main service is
      // restarted. Playback is still attempted with the song's current settings.
      try {
         if (!playSong.isLocalType()) {
            int curRate = QQPlayerServiceNew.getHandleUrlInterface().onHandleSongBitRate(playSong);
            this.setQualityRate(curRate);
         }

         boolean needEncrypt = QQPlayerServiceNew.getHandleUrlInterface().needEncrypt(playSong);
         playSong.setNeedEncrypt(needEncrypt);
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playLogic");
         SDKLogEx.getInstance().info("PlayListManager", "playLogic error =" + e.getMessage());
         QQPlayerServiceNew.restartMainService(true);
      }

      this.prepareForPlay(this.lastPlayFrom);
      int playState = this.playerManager.checkSongStatus(playSong, this.lastPlayFrom);
      SDKLogEx.getInstance().error("PlayListManager", "playLogic after mAudioPlayerManger play song = " + playSong + " playState = " + playState);
      // The play-next flag is cleared once the song has been handed to the player, so it is not
      // picked again as a queued song.
      playSong.setNextSong(false);
      if (playState == 22) {
         SDKLogEx.getInstance().info("PlayListManager", "playLogic error stop fail");
         return 0;
      } else {
         if (playState != 0) {
            SDKLogEx.getInstance().info("PlayListManager", "playLogic error cause by playState = " + playState);
            this.setStopState();
            // Status 66 is reported as an error but still counts as a song change: curSong is
            // updated and listeners are notified. Any other nonzero status returns before
            // notifying.
            if (playState != 66) {
               return playState;
            }

            this.updateCurSong(playSong);
         }

         this.notifyPlaySongChanged();
         SDKLogEx.getInstance().error("PlayListManager", "playLogic success time consuming = " + (System.currentTimeMillis() - playStartTime));
         return playState;
      }
   }

   /**
    * Common entry for starting a song. from is remembered in lastPlayFrom, which later steers
    * retry, recovery prefetch and cache lookup. A null song returns 6 before lastPlayFrom changes,
    * though playStartTime is still reset.
    */
   private int playWithNetworkCheck(SongInfomation curSong, int from) {
      playStartTime = System.currentTimeMillis();
      if (curSong == null) {
         SDKLogEx.getInstance().info("PlayListManager", "playLogic song is null");
         return 6;
      } else {
         this.lastPlayFrom = from;
         long songToken = curSong.getKey();
         // The key is read here so the background task does not touch the song object later.
         PlayerScope.runOnBackground(() -> {
            recordSongPlayTime(songToken);
         });
         boolean isWifiNetWork = ApnManager.isSpecialNetwork();
         boolean isNetworkAvailable = ApnManager.isConnected();
         SDKLogEx.getInstance().error("PlayListManager", "playLogic isWifiNetWork = " + isWifiNetWork + ", isNetworkAvailable = " + isNetworkAvailable + ", from = " + from);

         try {
            // The mobile data reminder (back event 15) is raised at most once until setShown2g3g
            // resets it. It needs a connection that is not the special network and the reminder
            // setting on.
            if (!this.shown2g3g && ConfigPreferences.getInstance().isMobileFlowRemind() && !isWifiNetWork && isNetworkAvailable) {
               this.shown2g3g = true;
               this.notifyBackEvent(15, 0, "2g3g(" + from + ")");
            }

            return this.doPlayLogic(curSong);
         } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playLogic");
            SDKLogEx.getInstance().info("PlayListManager", "playLogic " + e.getMessage());
            return 10;
         }
      }
   }

   /**
    * Defaults to true when the interface is missing or throws.
    */
   private Boolean shouldRetryPlayNext() {
      Boolean shouldRetry = Boolean.TRUE;

      try {
         ISpecialNeedInterface SpecialNeedInterfaceImp = QQPlayerServiceNew.getSpecialNeedInterface();
         if (SpecialNeedInterfaceImp != null) {
            shouldRetry = SpecialNeedInterfaceImp.getRetryPlayNextSong();
         } else {
            SDKLog.debug("PlayListManager", "[getRetryPlayNextSong]  ISpecialNeedInterface instance not obtained ");
         }
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getRetryPlayNextSong");
         SDKLog.error("PlayListManager", "[getRetryPlayNextSong]  e = " + Log.getStackTraceString(e));
      }

      return shouldRetry;
   }

   /**
    * The interface value, when present, replaces both the unlimited default and the radio limit of
    * 5.
    */
   private int getRetryPlayNum() {
      int retryNum = Integer.MAX_VALUE;
      if (this.playList.isRadio()) {
         retryNum = 5;
      }

      try {
         ISpecialNeedInterface SpecialNeedInterfaceImp = QQPlayerServiceNew.getSpecialNeedInterface();
         if (SpecialNeedInterfaceImp != null) {
            retryNum = SpecialNeedInterfaceImp.getRetryPlayNum();
         } else {
            SDKLog.debug("PlayListManager", "[needStopRetryPlayNext]  ISpecialNeedInterface instance not obtained ");
         }
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getRetryPlayNum");
         SDKLog.error("PlayListManager", "[needStopRetryPlayNext]  e = " + Log.getStackTraceString(e));
      }

      return retryNum;
   }

   /**
    * Plays the song at pos. It returns 11 for a position outside the list and 19 when that song is
    * already prepared. isSafe skips the anchor check for callers that already hold the anchor.
    */
   private int playPosSafe(int pos, boolean isSafe, int from, boolean isShuffleNext) {
      SDKLogEx.getInstance().error("PlayListManager", "playPosSafe pos = " + pos + ", isSafe = " + isSafe + ", from = " + from + ", shuffleNext = " + isShuffleNext + ", mPlayFocus = " + this.playFocus);
      this.pauseRequested.set(false);
      synchronized(this.lock) {
         if (pos < 0 || pos >= this.playList.size()) {
            this.notifyBackEvent(11, 0, "playPosSafe PLAY_ERR_PLAYPOS_ERR");
            SDKLogEx.getInstance().info("PlayListManager", "playPosSafe error cause by pos = " + pos + ", size = " + this.playList.size());
            return 11;
         }
      }

      int rst;
      // Same song as the focus: a paused song (state 5 or 501) is resumed. A prepared one is left
      // alone unless from is 4003. Anything else is restarted.
      if (pos == this.playFocus) {
         if (this.getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED && this.getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING) {
            if (this.playerManager.isPrepared() && from != 4003) {
               SDKLogEx.getInstance().fine("PlayListManager", "playPosSafe same song");
               return 19;
            } else {
               rst = 0;

               try {
                  rst = this.safePlay(from);
               } finally {
                  SDKLogEx.getInstance().error("PlayListManager", "playPosSafe after safePlay rst = " + rst);
               }

               if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                  this.notifyBackEvent(rst, 0, "play.." + rst);
               }

               return rst;
            }
         } else {
            SDKLogEx.getInstance().error("PlayListManager", "playPosSafe resume");
            return this.resume(true, 0);
         }
      } else {
         SDKLogEx.getInstance().fine("PlayListManager", "[playPosSafe]  mPlayMode =  " + this.playMode + "  ------>3");
         // In shuffle modes the shuffle focus must follow the new position, so later shuffle steps
         // continue from it.
         if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            this.playList.setPlayFocus(pos, isShuffleNext);
         }

         SDKLogEx.getInstance().fine("PlayListManager", "[playPosSafe]   isSafe  =  " + isSafe + "--------->4");
         if (isSafe) {
            this.playFocus = pos;
            return this.safePlay(from);
         } else {
            SDKLogEx.getInstance().info("PlayListManager", "[playPosSafe] :safeAnchor = " + this.safeAnchor);
            // The anchor is down while another play request is within its 500 ms window, so this
            // one is refused with 63.
            if (!this.safeAnchor) {
               SDKLogEx.getInstance().error("PlayListManager", "playPosSafe rst = " + 63);
               if (QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                  this.notifyBackEvent(63, 0, "play" + 63);
               }

               return 63;
            }

            rst = 0;

            try {
               this.safeAnchor = false;
               SDKLogEx.getInstance().info("PlayListManager", "[playPosSafe]--> set safeAnchor to false");
               this.enableNextSafeAnchor("playPosSafe");
               this.playFocus = pos;
               rst = this.safePlay(from);
            } finally {
               SDKLogEx.getInstance().error("PlayListManager", "playPosSafe rst = " + rst);
            }

            if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
               this.notifyBackEvent(rst, 0, "play" + rst);
            }

            return rst;
         }
      }
   }

   /**
    * Moves playFocus to the next playable song, forward or backward. It returns true when
    * checkCanPlay accepts one. The whole scan holds lock, and checkCanPlay is called inside it, so
    * other users of lock wait for the scan to finish.
    */
   private boolean rebuildPlayFocus(boolean isSorted, boolean forward) {
      // Going forward, a song already flagged as play-next after the focus wins over any scan.
      if (forward && this.moveToNextReadySong()) {
         return true;
      } else {
         synchronized(this.lock) {
            // The scan starts from the position of curSong, not the old playFocus, so it is
            // correct even after the list was edited.
            int originalPos = this.getSongPos(this.curSong);
            this.playFocus = originalPos;
            SongInfomation originalSong = this.curSong;
            SDKLog.debug("PlayListManager", "rebuild play focus: " + this.playFocus + "---------- mCurSong = " + this.curSong + "radio:" + this.playList.isRadio());
            ArrayList<SongInfomation> songList = new ArrayList(this.playList.getPlayList());
            // On an empty list the focus is parked at 0 and false is returned. Callers then
            // reading position 0 get whatever getSongByPos gives for an empty list.
            if (songList.size() <= 0) {
               this.playFocus = 0;
               return false;
            } else {
               int i;
               if (isSorted) {
                  i = 0;

                  // One attempt per song in the list, each moving to the next shuffle position
                  for (SongInfomation ignored : songList) {
                     this.playFocus = this.playList.getNextShufflePlayPos(this.curSong, forward);
                     SongInfomation song = this.playList.getSongByPos(this.playFocus);
                     if (this.checkCanPlay(song)) {
                        return true;
                     }

                     this.playedPositions.add(this.playFocus);
                     // The guard lets at most 502 songs be checked: i is 0 at the first check and
                     // the limit trips when i reaches 501. Only then are the original focus and
                     // song restored. If the loop simply runs out, focus and curSong stay on the
                     // last song tried.
                     if (i > 500) {
                        this.playFocus = originalPos;
                        this.curSong = originalSong;
                        return false;
                     }

                     ++i;
                     this.curSong = this.playList.getSongByPos(this.playFocus);
                  }

                  return false;
               } else {
                  i = 0;
                  int listsize = songList.size();
                  // Radio lists try at most 5 positions whatever their length.
                  if (this.playList.isRadio()) {
                     listsize = 5;
                  }

                  for(int n = 0; n < listsize; ++n) {
                     if (forward) {
                        ++this.playFocus;
                        if (this.playFocus >= this.playList.size() || this.playFocus < 0) {
                           // Running forward past the end of a radio list wraps to the last five
                           // songs rather than to 0. For example, with 12 songs it wraps to 7, and
                           // with 3 songs size-5 is negative and is clamped to 0.
                           if (this.playList.isRadio()) {
                              this.playFocus = this.playList.size() - 5;
                              if (this.playFocus < 0) {
                                 this.playFocus = 0;
                              }
                           } else {
                              this.playFocus = 0;
                           }
                        }
                     } else {
                        --this.playFocus;
                        if (this.playFocus >= this.playList.size() || this.playFocus < 0) {
                           // Going backward, a radio list stops at 0 instead of wrapping to its
                           // end.
                           if (this.playList.isRadio()) {
                              this.playFocus = 0;
                           } else {
                              this.playFocus = this.playList.size() - 1;
                           }
                        }
                     }

                     SongInfomation song = this.playList.getSongByPos(this.playFocus);
                     if (this.checkCanPlay(song)) {
                        return true;
                     }

                     this.playedPositions.add(this.playFocus);
                     if (i > 500) {
                        this.playFocus = originalPos;
                        this.curSong = originalSong;
                        return false;
                     }

                     ++i;
                     this.curSong = this.playList.getSongByPos(this.playFocus);
                  }

                  SDKLog.debug("PlayListManager", "After rebuild focus = " + this.playFocus);
                  return false;
               }
            }
         }
      }
   }

   /**
    * Plays the focus song. An empty list raises event 2/10 and returns 7. A focus out of range is
    * reset to 0. The song is read under lock but played outside it.
    */
   private int safePlay(int from) {
      SDKLogEx.getInstance().fine("PlayListManager", "safePlay-------->1  mPlayList size = " + this.playList.size());
      int pos = 0;
      SongInfomation song;
      synchronized(this.lock) {
         if (this.playList.size() == 0) {
            this.notifyEventChanged(2, 10, 0);
            return 7;
         }

         SDKLogEx.getInstance().fine("PlayListManager", "safePlay------------------>2, mPlayFocus = " + this.playFocus);
         if (this.playFocus < 0 || this.playFocus >= this.playList.size()) {
            this.playFocus = 0;
         }

         song = this.playList.getSongByPos(this.playFocus);
      }

      pos = this.playWithNetworkCheck(song, from);
      SDKLogEx.getInstance().fine("PlayListManager", "safePlay ret = " + pos);
      return pos;
   }

   private int getPlayBitRate() {
      return this.playerManager.getBufferPercent();
   }

   /**
    * Only a change into state 6 is announced, so repeated stops send one notification.
    */
   private void setStopState() {
      SDKLog.info("PlayListManager", "setStopState: " + this.playState);
      if (this.playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED) {
         this.playState = PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED;
         this.notifyStateChanged(this.playState);
      }

   }

   /**
    * Advances after the current song finishes or fails. isEnd marks the focus as played and makes
    * modes 101 and 100 stop instead of advancing.
    */
   private void autoNext(boolean isEnd, int from) {
      if (isEnd) {
         if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_ONESHOT_REPEAT || this.playMode == PlayDefine.PlayMode.PLAY_MODE_ONESHOT) {
            this.stopPlayback();
            SDKLogEx.getInstance().debug("PlayListManager", "[autoNext] stop");
            return;
         }

         this.playedPositions.add(this.playFocus);
      }

      // End-of-pass check. Shuffle modes use the shuffle list's own end flag, and mode 103 uses
      // the last index. If every position was played in this pass, playback stops with the
      // list-end event. Otherwise the set is cleared so the next pass counts afresh.
      if ((this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) && this.playList.checkShuffleListEnd() || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_REPEAT && this.playFocus == this.playList.size() - 1) {
         if (this.playedPositions.size() == this.playList.size()) {
            this.playedPositions.clear();
            this.stopPlayListEnd();
            SDKLogEx.getInstance().debug("PlayListManager", "autoNext playListEnd");
            return;
         }

         this.playedPositions.clear();
      }

      boolean playNext = true;
      SDKLogEx.getInstance().debug("PlayListManager", "autoNext ----> mPlayMode: " + this.playMode);
      int rst = 0;
      String errMsg = "";
      int playState;
      SongInfomation songInfo;
      switch(this.playMode) {
      // In mode 101 the focus only moves when the next song carries the play-next flag. Otherwise
      // playNext stays true and the same focus is played again.
      case 101:
         if (this.isPlayListEmpty()) {
            SDKLogEx.getInstance().info("PlayListManager", "autoNext oneshot repeat isNullPlayList");
            return;
         }

         playState = this.getPlayListSize();
         if (this.playFocus + 1 >= playState) {
            SDKLogEx.getInstance().info("PlayListManager", "autoNext oneshot repeat nextPlayFocus >= size");
            break;
         }

         try {
            songInfo = this.playList.getSongByPos(this.playFocus + 1);
            if (songInfo != null && songInfo.isNextSong()) {
               ++this.playFocus;
               SDKLogEx.getInstance().error("PlayListManager", "autoNet oneshot repeat mPlayFocus = " + this.playFocus + ", song = " + songInfo);
            }
         } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "autoNext");
            SDKLogEx.getInstance().info("PlayListManager", "autoNext oneshot repeat error e = " + e.getMessage());
         }
         break;
      case 102:
      default:
         this.stopPlayListEnd();
         return;
      case 103:
         playNext = this.rebuildPlayFocus(false, true);
         break;
      // Mode 104 does not wrap: at the last index it ends the list instead of rebuilding the
      // focus.
      case 104:
         synchronized(this.lock) {
            if (this.playFocus == this.playList.size() - 1) {
               this.stopPlayListEnd();
               return;
            }
         }

         playNext = this.rebuildPlayFocus(true, true);
         break;
      case 105:
         playNext = this.rebuildPlayFocus(true, true);
      }

      SDKLogEx.getInstance().debug("PlayListManager", "autoNext ----> playFocus: " + this.playFocus + " playNext = " + playNext);
      if (playNext) {
         songInfo = this.playList.getSongByPos(this.playFocus);
         playState = this.playWithNetworkCheck(songInfo, from);
         errMsg = "autoNext playNext err";
         rst = playState;
      } else if (!ApnManager.isConnected()) {
         errMsg = "autoNext playNext false and no network";
         rst = 5;
      }

      if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
         this.notifyBackEvent(rst, 0, errMsg);
      }

   }

   /**
    * Replaces the managed list with playList and places the focus on song. It returns 0, 7 on an
    * empty or uncopyable list, or 9 when nothing would change. Only errors stored in notifyError
    * are reported in finally, so 9 returns silently.
    */
   private int initList(PlayListInfo playList, SongInfomation song) {
      SDKLogEx.getInstance().fine("PlayListManager", "[initList] load2------------------>1");
      int notifyError = 0;

      try {
         boolean isSameList;
         SDKLogEx.getInstance().fine("PlayListManager", "initList load2------------------>2 playList size = " + playList.size());
         if (playList.size() == 0) {
            notifyError = 7;
            return 7;
         }

         synchronized(this.lock) {
            // Same contents here means the same first song and mutual containment, ignoring order
            // and duplicate counts. If the lists are also equal and song is already current,
            // nothing is copied.
            if (this.isSameList(this.playList.getPlayList(), playList.getPlayList(), false)) {
               if (playList.equals(this.playList) && song != null && song.equals(this.curSong)) {
                  return 9;
               }

               SDKLogEx.getInstance().fine("PlayListManager", "initList load2------------------>3");
               this.playList.copyPlayList(playList);
               isSameList = true;
            } else {
               SDKLogEx.getInstance().fine("PlayListManager", "initList load2------------------>4");

               boolean flag;
               try {
                  flag = this.playList.copyPlayList(playList);
               } catch (NullPointerException e) {
                  MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "initList");
                  notifyError = 7;
                  return 7;
               }

               if (!flag) {
                  notifyError = 7;
                  return 7;
               }

               isSameList = false;
            }
         }

         this.notifyPlaylistChanged();
         this.playedPositions.clear();
         synchronized(this.lock) {
            SDKLogEx.getInstance().fine("PlayListManager", "initList load2------------------>5");
            // A song found in the new list becomes current and the shuffle order is rebuilt around
            // it. Otherwise the shuffle order is rebuilt without an anchor song, event 6 is raised
            // only when a song was actually asked for, and play falls back to the first song.
            if (song != null && this.playList.containsSong(song)) {
               if (isSameList && song.equals(this.curSong)) {
                  if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                     this.playList.rebuildShufflePlayList(song);
                  }

                  this.playFocus = this.playList.getSongPos(this.curSong);
               } else {
                  if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                     this.playList.rebuildShufflePlayList(song);
                  }

                  this.curSong = song;
                  this.playFocus = this.playList.getSongPos(song);
               }
            } else {
               if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                  this.playList.rebuildShufflePlayList(null);
               }

               if (song != null) {
                  this.notifyEventChanged(6, 0, 0);
               }

               this.playFocus = 0;
               this.curSong = this.playList.getSongByPos(0);
            }
         }

         return 0;
      } finally {
         if (notifyError != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            this.notifyBackEvent(notifyError, 0, "initList " + notifyError);
         }

      }
   }

   /**
    * Shared body of the play-from-list entry points. A list equal to the current one is replayed
    * by position. Any other list is played at once from a one-song list, and the full copy follows
    * in the background. Every nonzero result is reported as a back event in finally.
    */
   private int initListThenPlay(SongInfomation song, int pos, PlayListInfo playList, int playMode, int from) {
      SDKLogEx.getInstance().fine("PlayListManager", "initListThenPlay enter song = " + song + ", songPos = " + pos + ", playList = " + playList + ", playMode = " + playMode + ", from = " + from + ", safeAnchor = " + this.safeAnchor);
      int rst = 0;

      try {
         this.pauseRequested.set(false);
         // Only from 106 may pass while the anchor is down. The anchor is then taken before any
         // argument check, so even a call rejected below blocks the next 500 ms of play requests.
         if (!this.safeAnchor && from != 106) {
            rst = 63;
            return rst;
         }

         this.safeAnchor = false;
         this.enableNextSafeAnchor("initListThenPlay");
         if (playList == null) {
            rst = 7;
            return rst;
         }

         // A new list cannot be accepted while the background copy of the previous one is still
         // running. The reply is 28 for lists over 500 songs and 10 otherwise.
         if (this.copyingList) {
            if (playList.size() > 500) {
               rst = 28;
            } else {
               rst = 10;
            }

            return rst;
         }

         // With no song given, pos picks it if it is within the list. Otherwise the first song is
         // used, or null for an empty list.
         if (song == null && pos >= 0 && pos < playList.size()) {
            song = playList.getSongByPos(pos);
         } else if (song == null) {
            if (playList.size() > 0) {
               song = playList.getSongByPos(0);
            } else {
               song = null;
            }
         }

         boolean isSameList;
         synchronized(this.lock) {
            isSameList = this.playList.equals(playList);
            if (isSameList) {
               this.playList.setPlayListTypeAndId(playList.getPlayListType(), playList.getPlayListTypeId());
               pos = this.playList.getSongPos(song);
               this.setPlayMode(playMode);
            } else if (playList.size() > 0 && song != null) {
               // For a new list only the chosen song is installed now, and needCopyList marks the
               // list as incomplete until copyListInBackground finishes. The recorded size lets
               // the list report the expected length in the meantime.
               this.curSong = null;
               this.setPlayMode(playMode);
               this.playList.setPlayListTypeAndId(playList.getPlayListType(), playList.getPlayListTypeId());
               this.playList.setNeedCopyList(true);
               this.playList.setBeforeCopyListSize(playList.size());
               this.playList.setOneSong(song);
            }
         }

         SDKLogEx.getInstance().error("PlayListManager", "initListThenPlay songInfo = " + song + ", isSameList = " + isSameList + ", mPlayList = " + this.playList);
         if (isSameList) {
            boolean isShuffle = playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT;
            rst = this.playPosSafe(pos, true, from, isShuffle);
            return rst;
         }

         if (playList.size() > 0 && song != null) {
            // The focus is taken from the incoming full list, so it already matches the positions
            // the list will have once the background copy completes.
            this.playFocus = playList.getSongPos(song);
            SDKLogEx.getInstance().error("PlayListManager", "initListThenPlay mPlayFocus = " + this.playFocus);
            rst = this.playWithNetworkCheck(song, from);
         } else {
            rst = 25;
         }

         // A single-song list is already complete after setOneSong, so no copy is scheduled.
         // Listeners are told now instead of after the copy.
         if (playList.size() > 1) {
            SongInfomation songToCopy = song;
            PlayerScope.runOnPlaySupport(() -> {
               this.copyListInBackground(playList, songToCopy);
            });
         } else {
            this.playList.setNeedCopyList(false);
            this.notifyPlaylistChanged();
            this.playedPositions.clear();
         }

         return rst;
      } finally {
         if (rst == 0) {
            SDKLogEx.getInstance().error("PlayListManager", "initListThenPlay success");
         } else {
            SDKLogEx.getInstance().info("PlayListManager", "initListThenPlay error rst = " + rst);
            if (QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
               this.notifyBackEvent(rst, 0, "initListThenPlay " + rst);
            }
         }

         // Any partial list is consumed here whether or not the call succeeded.
         this.partialPlayList = null;
      }
   }

   /**
    * Asks the URL interface to prefetch up to 4 upcoming non-local songs. Failures are only
    * logged.
    */
   private void prefetchNextUrls() {
      if (this.playList == null) {
         return;
      }
      ArrayList<SongInfomation> list = new ArrayList();
      // Sequential modes, and any play after a recovery, walk forward from the focus and wrap. For
      // example, with 6 songs and focus 4 the order is 5, 0, 1, 2, 3, 4, so the current song comes
      // last.
      if (this.isFromRecover() || this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
         SongInfomation next = null;
         ArrayList<SongInfomation> playlist;
         synchronized(this.lock) {
            playlist = new ArrayList(this.playList.getPlayList());
         }

         int curPos = this.playFocus;
         if (playlist.size() == 0) {
            return;
         }

         int size = playlist.size();
         int count = 0;

         for(int i = 0; i < size; ++i) {
            int p = (curPos + i + 1) % size;
            if (p < size) {
               next = playlist.get(p);
               if (!next.isLocalMusic()) {
                  if (count >= 4) {
                     break;
                  }

                  ++count;
                  list.add(next);
               }
            }
         }
      } else {
         // Shuffle modes take the next 4 songs from the shuffle order and keep only the non-local
         // ones.
         ArrayList<SongInfomation> cachelist = (ArrayList)this.playList.getNextShufflePlaySongInfo(this.curSong, true, 4);
         if (cachelist != null && cachelist.size() > 0) {
            for (SongInfomation t : cachelist) {
               if (!t.isLocalMusic()) {
                  list.add(t);
               }
            }
         }
      }

      if (list.size() > 0) {
         try {
            QQPlayerServiceNew.getHandleUrlInterface().prefetchVkeyUrl(list);
         } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "startPrefetchStrictVkeyUrl");
            SDKLog.error("PlayListManager", e);
         }
      }

   }

   private int stopPlayback() {
      return this.stopPlaybackAndNotify(false);
   }

   private int stopAudioPlayer(boolean needFade) {
      this.playerManager.setMuted(needFade);
      return 0;
   }

   /**
    * Moves the focus to the following position if that song carries the play-next flag. An empty
    * list makes the modulo throw ArithmeticException, which is caught, so the result is false.
    */
   private boolean moveToNextReadySong() {
      boolean swapped = false;

      try {
         synchronized(this.lock) {
            int nextFocus = (this.playFocus + 1) % this.playList.size();
            SongInfomation song = this.playList.getSongByPos(nextFocus);
            if (song != null && song.isNextSong()) {
               this.playFocus = nextFocus;
               this.curSong = song;
               // In shuffle modes the song must also be recorded as played and the shuffle focus
               // moved, or the shuffle order would offer it again.
               if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                  this.playList.add2PlayedSongList(song);
                  this.playList.updateShuffleFocus(this.playFocus);
               }

               swapped = true;
            }
         }
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "doneWithNextReadyToPlay");
         SDKLog.debug("PlayListManager", "doneWithNextReadyToPlay:" + Log.getStackTraceString(e));
      }

      SDKLog.debug("PlayListManager", "doneWithNextReadyToPlay:" + swapped);
      return swapped;
   }

   private boolean isAutoNext() {
      boolean playNext = true;
      SDKLogEx.getInstance().debug("PlayListManager", "[isAutoNext]  playMode: " + this.playMode + " playFocus: " + this.playFocus);
      if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_ONESHOT_REPEAT || this.playMode == PlayDefine.PlayMode.PLAY_MODE_ONESHOT) {
         this.stopPlayback();
         return false;
      } else {
         // This path runs on playback errors. Each failing focus is recorded, so the size of
         // playedPositions is the count of distinct failed songs checked against getRetryPlayNum.
         this.playedPositions.add(this.playFocus);
         synchronized(this.lock) {
            int errSongNum = this.playedPositions.size();
            int songListNum = this.playList.size();
            int retryNum = this.getRetryPlayNum();
            // Three ways to stop. A negative retry count stops at once. A positive one stops once
            // that many distinct positions have failed. Zero stops once every position has failed.
            // For example, retryNum 3 stops on the third distinct failed position, and retryNum 0
            // with 10 songs stops on the tenth. playedPositions is a set, so the same position
            // failing twice counts once.
            if (retryNum < 0 || errSongNum >= retryNum && retryNum > 0 || errSongNum >= songListNum && retryNum == 0) {
               SDKLogEx.getInstance().debug("PlayListManager", "[isAutoNext] isAutoNext stop play, errSongNum =" + errSongNum + " retryNum = " + retryNum + " songListNum = " + songListNum);
               this.stopPlayback();
               if (errSongNum >= songListNum) {
                  this.notifyEventChanged(7, 0, 0);
               }

               return false;
            }
         }

         switch(this.playMode) {
         case 102:
         default:
            this.stopPlayListEnd();
            return false;
         case 103:
            playNext = this.rebuildPlayFocus(false, true);
            break;
         case 104:
         case 105:
            playNext = this.rebuildPlayFocus(true, true);
         }

         SDKLogEx.getInstance().debug("PlayListManager", "[isAutoNext] playFocus: " + this.playFocus + " playNext = " + playNext);
         if (playNext) {
            // The next song is started through the main-looper handler 100 ms later rather than
            // directly. The handler replays whatever playFocus holds when the message runs, with
            // from 1001.
            this.playHandler.sendEmptyMessageDelayed(0, 100L);
         }

         return playNext;
      }
   }

   /**
    * Only 100, 101, 103 and 105 survive. Everything else, including 102, 104 and 0, becomes 103.
    */
   private int verifyPlayMode(int mode) {
      SDKLog.info("PlayListManager", "verifyPlayMode playMode = " + mode);
      if (mode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
         return mode;
      } else if (mode == PlayDefine.PlayMode.PLAY_MODE_LIST_REPEAT) {
         return mode;
      } else if (mode == PlayDefine.PlayMode.PLAY_MODE_ONESHOT_REPEAT || mode == PlayDefine.PlayMode.PLAY_MODE_ONESHOT) {
         return mode;
      }
      return PlayDefine.PlayMode.PLAY_MODE_LIST_REPEAT;
   }

   /**
    * Raises the anchor again 500 ms later on Play_HandlerThread. This is the shortest gap between
    * two accepted play requests.
    */
   private void enableNextSafeAnchor(String from) {
      SDKLog.info("PlayListManager", "enableNextSafeAnchor " + from);
      HandlerThreadFactory.getThread("Play_HandlerThread").postDelayed(() -> {
         this.restoreSafeAnchor(from);
      }, 500L);
   }

   /**
    * A failure to unregister, for example when registration never succeeded, is only logged.
    */
   public void exit() {
      this.stopPlayback();
      this.resetPlayerState();

      try {
         SDKLog.info("PlayListManager", " PlayListManager unregisterReceiver " + BroadcastAction.SDCARD_REMOVED_FOR_PLAYER);
         appContext.unregisterReceiver(this.sdcardReceiver);
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "exit");
      }
   }

   /**
    * True only once per pause request.
    */
   public boolean consumePauseRequest() {
      return this.pauseRequested.compareAndSet(true, false);
   }

   public AudioPlayerManager getAudioPlayerManager() {
      return (AudioPlayerManager)this.playerManager;
   }

   public long getCurrentPosition() {
      return PlayStateHelper.isStopedForUI(this.getPlayState()) ? 0L : this.playerManager.getBufferedTime();
   }

   public boolean isCurrentSongCached() {
      return this.isSongCached(this.getCurSong());
   }

   public int getDefaultState() {
      return 0;
   }

   /**
    * True only for a previous request from 5 or 107, at position 0, on a list of type 5 with type
    * id 99.
    */
   public boolean isRadioListAndForbidSwitchToPrev(boolean isNext, int from) {
      if (!QQMusicConfigNew.isRadioForbidPrevEnabled()) {
         return false;
      } else if (isNext) {
         return false;
      } else if (from != 5 && from != 107) {
         return false;
      } else if (this.playList == null) {
         return false;
      } else if (this.playFocus != 0) {
         return false;
      } else {
         boolean isRadioList = this.playList.getPlayListType() == 5 && this.playList.getPlayListTypeId() == 99L;
         SDKLog.info("PlayListManager", "isRadioListAndForbidSwitchToPrev isRadioList = " + isRadioList + ", mPlayList.getPlayListType() = " + this.playList.getPlayListType() + ", mPlayList.getPlayListTypeId() = " + this.playList.getPlayListTypeId());
         return isRadioList;
      }
   }

   public long getDuration() {
      return this.playerManager.getDuration();
   }

   /**
    * Uses PlayListInfo equality, not song contents.
    */
   public boolean isSamePlayList(PlayListInfo playList) {
      if (playList == null) {
         return false;
      } else {
         synchronized(this.lock) {
            return playList.equals(this.playList);
         }
      }
   }

   public AudioInformation getAudioInformation() {
      return this.playerManager != null ? this.playerManager.getAudioInformation() : null;
   }

   public boolean isPlayerPrepared() {
      return this.playerManager != null ? this.playerManager.isPaused() : false;
   }

   public long getLoadedPosition() {
      return PlayStateHelper.isStopedForUI(this.getPlayState()) ? 0L : this.playerManager.getCurrTime();
   }

   public boolean isShown2g3g() {
      return this.shown2g3g;
   }

   public SongInfomation getSongAfterNext() {
      if (this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
         if (this.playList.size() == 0) {
            return null;
         }

         int pos = (this.playFocus + 2) % this.playList.size();
         return this.playList.getSongByPos(pos);
      } else {
         return this.getNextNextShuffleSong(true);
      }
   }

   public void releaseAudio() {
      ((AudioPlayerManager)this.playerManager).scheduleLastPlayInfoLoad();
   }

   public void restoreLastPlayTime() {
      if (appContext != null && APlayer.needSaveLastPlayTime()) {
         SharedPreferences prf = appContext.getSharedPreferences("long_audio", 0);
         int lastPlayTime = prf.getInt("last_play_time", 0);
         int cachedDuration = prf.getInt("last_duration", 0);
         if (this.playerManager instanceof AudioPlayerManager) {
            ((AudioPlayerManager)this.playerManager).setLastPlayTime(lastPlayTime);
            ((AudioPlayerManager)this.playerManager).setCachedDuration(cachedDuration);
         }

      }
   }

   /**
    * In sequential modes the last position wraps to the first song.
    */
   public SongInfomation getNextSong() {
      if (this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
         SDKLog.info("PlayListManager", "[getNextSong]: play focus " + this.playFocus + ", play list size " + this.playList.size());
         if (this.playFocus == this.playList.size() - 1) {
            return this.playList.getSongByPos(0);
         } else {
            return this.playList.getSongByPos(this.playFocus + 1);
         }
      } else {
         return this.getNextShuffleSong(true);
      }
   }

   /**
    * Steps through 103, 101, 105 and back to 103. A mode outside the cycle, such as 100, leaves i
    * at 3, which wraps to index 0 and gives 103.
    */
   public int cyclePlayMode() {
      final int[] modes = new int[]{103, 101, 105};
      int playMode = this.getPlayMode();
      int i = 0;

      for(int len = modes.length; i < len && modes[i] != playMode; ++i) {
      }

      int pos = i + 1;
      if (pos >= modes.length) {
         pos = 0;
      }

      return this.setPlayMode(modes[pos]);
   }

   public int getPlayFocus() {
      return this.playFocus;
   }

   /**
    * Returns the managed list itself. The lock covers only this read, not the caller's later use.
    */
   public PlayListInfo getPlayList() {
      synchronized(this.lock) {
         return this.playList;
      }
   }

   /**
    * Volume gain and peak are copied only when non-zero and only when the song IDs match the
    * current song. The query result is always passed on to the player.
    */
   public void onSongQueryDone(SongInfomation querySong, boolean isShortVideo, int ret) {
      SDKLogEx.getInstance().debug("PlayListManager", "onSongQueryDone ret = " + isShortVideo + ", errCode = " + ret + ", querySong = " + querySong);

      try {
         if (this.curSong == null || this.curSong.getSongId() != querySong.getSongId()) {
            SDKLogEx.getInstance().debug("PlayListManager", "onSongQueryDone mCurSong = " + this.curSong);
         } else {
            if (querySong.getVolumeGain() != 0.0D) {
               this.curSong.setVolumeGain(querySong.getVolumeGain());
            }

            if (querySong.getVolumePeak() != 0.0D) {
               this.curSong.setVolumePeak(querySong.getVolumePeak());
            }

            querySong.setTmpPlayKey(this.curSong.getTmpPlayKey());
         }
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "onSongQueryDone");
         SDKLogEx.getInstance().warn("PlayListManager", "onSongQueryDone", e);
      }

      ((AudioPlayerManager)this.playerManager).playLogicAfterQuery(querySong, isShortVideo, ret);
   }

   /**
    * Shuffle order is used only when the shuffle index list covers every song. Otherwise the
    * natural list itself is returned, not a copy.
    */
   public List<SongInfomation> getOrderedPlayList() {
      List<SongInfomation> orderedPlayList = new ArrayList();
      synchronized(this.lock) {
         orderedPlayList = this.playList.getPlayList();
         Integer playMode = Integer.valueOf(this.getPlayMode());
         if (playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            List<Integer> shufflePlayList = this.playList.getShufflePlayList();
            List<SongInfomation> shuffledPlayList = new ArrayList();
            if (!shufflePlayList.isEmpty() && shufflePlayList.size() == orderedPlayList.size()) {
               for (Integer index : shufflePlayList) {
                  shuffledPlayList.add(orderedPlayList.get(index));
               }

               orderedPlayList = shuffledPlayList;
            }
         }

         return orderedPlayList;
      }
   }

   /**
    * The request is recorded even when nothing is playing. In that case the result is 69 unless
    * one of the two pause settings allows it.
    */
   public int pause(boolean needFade) {
      try {
         this.pauseRequested.set(true);
         int playState = this.playerManager.getPlayState();
         SDKLogEx.getInstance().error("PlayListManager", "pause nowState = " + playState);
         if (!PlayStateHelper.isPlayingForUI(playState) && !PlayStateHelper.isBufferingForUI(playState)) {
            if (!QQMusicConfigNew.isPauseAlwaysAllowed() && !QQMusicConfigNew.isIdlePauseAllowed()) {
               return 69;
            }

            return 0;
         }

         this.playerManager.setLooping(needFade);
         return 0;
      } finally {
         SDKLogEx.getInstance().error("PlayListManager", "[pause] needFade = " + needFade);
      }
   }

   /**
    * endIndex is exclusive and clamped to the list size. For example, with 10 songs, (8, 20) gives
    * songs 8 and 9. A start beyond the size throws inside subList and yields an empty list. The
    * result is a view of the managed list.
    */
   public List<SongInfomation> getPlayListPartially(int startIndex, int endIndex) {
      synchronized(this.lock) {
         SDKLog.debug("PlayListManager", "getPlayListPartially, form " + startIndex + " to " + endIndex);
         List<SongInfomation> list = this.playList.getPlayList();

         try {
            if (startIndex < 0 || startIndex > endIndex) {
               return new ArrayList();
            }

            if (endIndex <= list.size()) {
               return list.subList(startIndex, endIndex);
            }

            return list.subList(startIndex, list.size());
         } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getPlayListPartially");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getPlayListPartially");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getPlayListPartially");
            SDKLog.info("PlayListManager", "getPlayListPartially error = " + e.getMessage());
            return new ArrayList();
         }
      }
   }

   /**
    * Returns 21 and reports it when nothing is playing or buffering.
    */
   public int pauseRealTime() {
      SDKLogEx.getInstance().debug("PlayListManager", "pauseRealTime");
      this.pauseRequested.set(true);
      int playState = this.playerManager.getPlayState();
      SDKLogEx.getInstance().error("PlayListManager", "pauseRealTime nowState = " + playState);
      if (PlayStateHelper.isPlayingForUI(playState) || PlayStateHelper.isBufferingForUI(playState)) {
         this.playerManager.reset();
         return 0;
      }

      if (QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
         this.notifyBackEvent(21, 0, "pauseRealTime");
      }

      return 21;
   }

   public int getPlayListSize() {
      synchronized(this.lock) {
         return this.playList.size();
      }
   }

   public int play(int from) {
      int rst = 0;

      try {
         this.pauseRequested.set(false);
         if (this.safeAnchor) {
            this.safeAnchor = false;
            SDKLogEx.getInstance().info("PlayListManager", "play-->safeAnchor set to false");
            this.enableNextSafeAnchor("play");
            rst = this.safePlay(from);
            return rst;
         }

         SDKLogEx.getInstance().info("PlayListManager", "play error safeAnchor == false");
         rst = 63;
      } finally {
         if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            this.notifyBackEvent(rst, 0, "play" + rst);
         }

      }

      return rst;
   }

   public int getPlayMode() {
      return this.playMode;
   }

   /**
    * Replays the current song from 1005 only when its rate changed. Local songs and unchanged
    * rates return 0 without replaying.
    */
   public int playHigherQuality(int from) {
      int rst = 0;

      try {
         this.pauseRequested.set(false);
         if (this.curSong == null) {
            return 6;
         }

         if (this.curSong.isLocalType()) {
            SDKLog.error("PlayListManager", "playHQ--> local song ignore song:" + this.curSong.getName());
            return 0;
         }

         int curRate = this.getCurrentRate();
         int rate = QQPlayerServiceNew.getHandleUrlInterface().onHandleSongBitRate(this.curSong);
         if (curRate == rate) {
            SDKLog.error("PlayListManager", "playHQ--> curRate == rate ignore curRate:" + curRate + " rate:" + rate);
            return 0;
         }

         if (this.safeAnchor) {
            SDKLog.error("PlayListManager", "playHQ-->safeAnchor set to false");
            this.safeAnchor = false;
            this.enableNextSafeAnchor("playHigherQuality");
            rst = this.playWithNetworkCheck(this.curSong, 1005);
            return rst;
         }

         rst = 63;
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
         SDKLog.error("PlayListManager", e);
         rst = 10;
      } finally {
         if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            this.notifyBackEvent(rst, 0, "playHigherQuality");
         }

      }

      return rst;
   }

   public SongInfomation getCurSong() {
      return this.curSong;
   }

   /**
    * 1003 means no override: the player's own state is reported. Any other value, such as 6 after
    * a stop, takes precedence.
    */
   public int getPlayState() {
      return this.playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_LIST_NORMAL ? this.playState : this.playerManager.getPlayState();
   }

   /**
    * In sequential modes position 0 wraps to the last song.
    */
   public SongInfomation getPreSong() {
      SongInfomation songInfomation;
      if (this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
         SDKLog.info("PlayListManager", "[getPreSong]: play focus " + this.playFocus + ", play list size " + this.playList.size());
         if (this.playFocus == 0) {
            songInfomation = this.playList.getSongByPos(this.playList.size() - 1);
            return songInfomation;
         } else {
            songInfomation = this.playList.getSongByPos(this.playFocus - 1);
            return songInfomation;
         }
      } else {
         songInfomation = this.getNextShuffleSong(false);
         return songInfomation;
      }
   }

   public long getAudioLength() {
      return this.playerManager.getTotalBytes();
   }

   public int playAtPosition(int position, int from) {
      return this.playPosSafe(position, false, from, false);
   }

   public int playAtPositionWithShuffle(int position, int from, boolean shuffleNext) {
      return this.playPosSafe(position, false, from, shuffleNext);
   }

   public int getPlayerStatus() {
      return this.playerManager != null ? this.playerManager.getPlayMode() : 0;
   }

   public boolean isShuffleListRebuilt() {
      return this.playList != null ? this.playList.getShufffListRebuild() : false;
   }

   /**
    * Only acts when paused (state 5 or 501) or a pause is still pending. Otherwise it returns 0
    * without touching the player.
    */
   public int resume(boolean needFade, int timeout) {
      this.pauseRequested.set(false);
      int rst = 0;

      try {
         int errorCode = this.getPlayState();
         boolean isPausePending = this.getAudioPlayerManager().isPausePending();
         SDKLogEx.getInstance().error("PlayListManager", "resume needFade = " + needFade + ", from = " + timeout + ", state = " + errorCode + ", isPausePending = " + isPausePending);
         if (errorCode != 5 && errorCode != 501 && !isPausePending) {
            return rst;
         }

         synchronized(this.lock) {
            if (this.playList.size() == 0) {
               rst = 7;
               return rst;
            }
         }

         if (this.curSong == null) {
            rst = 6;
            return rst;
         }

         rst = this.playerManager.updateProgress(needFade, timeout);
         return rst;
      } finally {
         if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            this.notifyBackEvent(rst, 0, "resume" + rst);
         }

         SDKLogEx.getInstance().error("PlayListManager", "resume rst = " + rst);
      }
   }

   public List<String> getShufflePlayPosList() {
      List<String> shufflePlayPosList = null;
      if (this.playList != null) {
         List<Integer> shufflePlayList = this.playList.getShufflePlayList();
         if (shufflePlayList != null && shufflePlayList.size() > 0) {
            shufflePlayPosList = new ArrayList();

            for (Integer i : shufflePlayList) {
               shufflePlayPosList.add(String.valueOf(i));
            }
         }
      }

      return shufflePlayPosList;
   }

   public void clearAudioBuffer() {
      if (this.playerManager != null) {
         this.playerManager.pause();
      }
   }

   public int getShuffleFocus() {
      return this.playList != null ? this.playList.getShuffleFocus() : 0;
   }

   public int getCurrentRate() {
      return this.playerManager.getErrorCode();
   }

   /**
    * A seek from 104 raises the anchor at once instead of waiting 500 ms.
    */
   public long seek(long pos, boolean needFade, int from) {
      if (from == 104) {
         SDKLog.info("PlayListManager", "seek from auto play");
         this.safeAnchor = true;
      }

      SDKLogEx.getInstance().error("PlayListManager", "seek--> safeAnchor = " + this.safeAnchor + " from : " + from);
      return this.playerManager.getPositionAt((int)pos, needFade);
   }

   public SongInfomation getSongAt(int pos) {
      synchronized(this.lock) {
         SongInfomation songByPos = this.playList.getSongByPos(pos);
         return songByPos;
      }
   }

   /**
    * An equal song keeps the existing object and only takes over the encryption flag.
    */
   public void updateCurSong(SongInfomation nowPlaysSong) {
      if (this.curSong != null && this.curSong.equals(nowPlaysSong)) {
         this.curSong.setNeedEncrypt(nowPlaysSong.isNeedEncrypt());
      } else {
         this.curSong = nowPlaysSong;
      }
   }

   public int getSongPos(SongInfomation song) {
      synchronized(this.lock) {
         int pos = this.playList.getSongPos(song);
         return pos;
      }
   }

   public void setShown2g3g(boolean shown) {
      this.shown2g3g = shown;
      SDKLog.debug("PlayListManager", "mHasShow2g3g set : " + shown);
   }

   public void setPlayOffset(long offsetInMs) {
      this.playerManager.seekTo(offsetInMs);
   }

   public void appendToPlayList(PlayListInfo playList, int position) {
      this.addToList(playList, -1, position);
   }

   public long getPlayedTime() {
      return PlayStateHelper.isStopedForUI(this.getPlayState()) ? 0L : this.playerManager.getStartTime();
   }

   public void appendPartialPlayList(PlayListInfo playList) {
      if (this.partialPlayList == null) {
         this.partialPlayList = playList;
      } else {
         this.partialPlayList.appendPlayList(playList);
      }

      SDKLog.verbose("PlayListManager", "mMusicPlayListSetPartially.size: " + (this.partialPlayList == null ? "null" : this.partialPlayList.size()));
   }

   /**
    * An empty or null list is ignored, and a position outside the list appends at the end.
    */
   public void addToList(PlayListInfo newList, int pos, int from) {
      if (newList != null && newList.size() > 0) {
         List<SongInfomation> list;
         synchronized(this.lock) {
            if (pos < 0 || pos > this.playList.size()) {
               pos = this.playList.size();
            }

            list = newList.getPlayList();
            boolean playKey = QQMusicConfigNew.isNewPlayListEnabled();
            SongInfomation repeatSong;
            // With the new play list enabled, songs already present get a fresh temporary play key
            // so both copies stay distinct.
            if (playKey) {
               for(int i = 0; i < list.size(); ++i) {
                  repeatSong = list.get(i);
                  if (this.playList.containsSong(repeatSong)) {
                     repeatSong.setTmpPlayKey(String.valueOf(this.tmpPlayKeySeq.getAndIncrement()));
                     MLog.debug("PlayListManager", "addToList same song:" + repeatSong);
                  }
               }
            }

            this.playList.addToPlayList(list, pos, this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT);
            if (this.curSong != null) {
               SDKLog.info("PlayListManager", "addToList pos = " + pos + ", mCurSong = " + this.curSong + ", oldPlayFocus = " + this.playFocus);
               // Inserting before the current song shifts it, so the focus is taken again from
               // curSong. For example, focus 3 plus 2 songs inserted at 1 gives focus 5.
               this.playFocus = this.playList.getSongPos(this.curSong);
            }

            SDKLog.info("PlayListManager", "addToList after newPlayFocs = " + this.playFocus);
         }

         this.notifyPlaylistChanged();
      }
   }

   /**
    * Skips forward or backward by toNext. The radio-previous rule is checked before the anchor.
    * The result of rebuildPlayFocus is not used: the song left at playFocus is played either way.
    */
   public int gotoNextSong(boolean toNext, int from) {
      SDKLogEx.getInstance().error("PlayListManager", "gotoNextSong isNext = " + toNext + ", from = " + from);
      this.pauseRequested.set(false);
      int rst = 0;
      if (this.isRadioListAndForbidSwitchToPrev(toNext, from)) {
         SDKLogEx.getInstance().info("PlayListManager", "isRadioListAndForbidSwitchToPrev");
         this.notifyBackEvent(67, 0, "gotoNextSong playLogic err");
         return 67;
      } else {
         try {
            if (!this.safeAnchor) {
               SDKLogEx.getInstance().info("PlayListManager", "gotoNextSong too often. isNext=" + toNext);
               return 63;
            }

            // On a radio list, going back from position 0 is refused with 11.
            if (this.playList.isRadio() && !toNext && this.playFocus == 0) {
               SDKLogEx.getInstance().fine("PlayListManager", "current isRadio, mPlayFocus=0 ");
               rst = 11;
            } else {
               this.safeAnchor = false;
               SDKLogEx.getInstance().info("PlayListManager", "gotoNextSong-->safeAnchor set to false, from=" + from + ", isNext=" + toNext);
               this.enableNextSafeAnchor("gotoNextSong");
               if (this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                  this.rebuildPlayFocus(false, toNext);
               } else {
                  this.rebuildPlayFocus(true, toNext);
               }

               SDKLogEx.getInstance().debug("PlayListManager", "gotoNextSong-->playMode:" + this.playMode + " playFocus:" + this.playFocus);
               SongInfomation songInfo;
               synchronized(this.lock) {
                  try {
                     songInfo = this.playList.getSongByPos(this.playFocus);
                  } catch (ArrayIndexOutOfBoundsException e) {
                     MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
                     SDKLogEx.getInstance().warn("PlayListManager", "focus pos not in play list!!!", e);
                     return 1;
                  }
               }

               // A null song at the new focus is reported as 63, the same code as a throttled
               // request.
               if (songInfo == null) {
                  SDKLogEx.getInstance().info("PlayListManager", "gotoNextSong too often. isNext=" + toNext);
                  return 63;
               }

               rst = this.playWithNetworkCheck(songInfo, from);
            }
         } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            SDKLogEx.getInstance().warn("PlayListManager", "gotoNextSong failed", e);
            return 1;
         }

         if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            this.notifyBackEvent(rst, 0, "gotoNextSong PLAY_ERR_CANNT_PLAY_OTHER");
         }

         return rst;
      }
   }

   /**
    * Setting the current mode again does nothing, except for 0. The shuffle order is rebuilt only
    * when entering a shuffle mode from a non-shuffle one. The focus is then taken again from
    * curSong, and prefetching restarts for the new order.
    */
   public int setPlayMode(int mode) {
      SDKLog.debug("PlayListManager", "setPlayMode: " + mode + " playList size :" + (this.playList == null ? 0 : this.playList.size()) + ", mPlayMode = " + this.playMode);
      if (this.playMode == mode && mode != 0) {
         return this.playMode;
      } else {
         if (mode == 0) {
            SDKLog.error("PlayListManager", "setPlayMode none");
         }

         // The rebuild uses the requested mode, before verifyPlayMode can turn 104 into 103.
         if (this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && this.playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT && (mode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || mode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT)) {
            synchronized(this.lock) {
               this.playList.rebuildShufflePlayList(this.curSong);
            }
         }

         this.playMode = this.verifyPlayMode(mode);
         this.notifyPlayModeChanged(this.playMode);
         synchronized(this.lock) {
            this.playFocus = this.playList.getSongPos(this.curSong);
         }

         PlayerScope.runOnBackground(() -> {
            this.prefetchAfterPlay();
         });
         return this.playMode;
      }
   }

   /**
    * In shuffle modes, unless from is 13, the song is swapped into the next shuffle slot.
    * Otherwise it is flagged as play-next and placed at focus+1.
    */
   @Deprecated
   public void addToNextSong(SongInfomation songInfo, int from) {
      SDKLog.debug("PlayListManager", "addToNext: " + songInfo.getName());
      ArrayList<SongInfomation> list = new ArrayList();
      boolean needAdd = false;
      if (!this.playList.containsSong(songInfo)) {
         list.add(songInfo);
         needAdd = true;
      }

      if (from != 13 && (this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT)) {
         if (needAdd) {
            this.playList.addToPlayList(list, this.playList.size(), true);
         }

         this.playList.exchangeSong(this.getNextShufflePos(), this.getSongPos(songInfo));
         this.notifyPlaylistChanged();
         return;
      }

      songInfo.setNextSong(true);
      if (needAdd) {
         this.playList.addToPlayList(list, this.playFocus + 1, false);
      } else {
         this.playList.exchangeSong(this.playFocus + 1, this.getSongPos(songInfo));
      }

      this.notifyPlaylistChanged();
   }

   public void resetPlayerState() {
      this.playerManager.release();
   }

   public void setQualityRate(int qualityRate) {
      this.playerManager.setPlayMode(qualityRate);
   }

   /**
    * Queues songInfo to play right after the current song and optionally skips to it. Passing the
    * current song itself does nothing.
    */
   public void addToNextReadyToPlay(SongInfomation songInfo, int from, boolean force) {
      SDKLog.info("PlayListManager", "addToNextReadyToPlay songId = " + songInfo + ", from = " + from + ", playNext = " + force);
      if (this.curSong == null || !this.curSong.equals(songInfo)) {
         songInfo.setNextSong(true);
         boolean isDts = false;
         synchronized(this.lock) {
            int index = this.playList.getSongPos(songInfo);
            if (index < 0) {
               this.playList.insert(this.playFocus + 1, songInfo);
            } else {
               try {
                  isDts = QQPlayerServiceNew.getSpecialNeedInterface().isDtsEnabled();
               } catch (Exception e) {
                  MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "addToNextReadyToPlay");
                  MLog.errorThrowable("PlayListManager", "addToNextReadyToPlay", e);
                  isDts = false;
               }

               // With the new play list enabled and no DTS, a song already in the list is inserted
               // again as a duplicate under a fresh temporary play key, instead of being moved.
               if (QQMusicConfigNew.isNewPlayListEnabled() && !isDts) {
                  songInfo.setTmpPlayKey(String.valueOf(this.tmpPlayKeySeq.getAndIncrement()));
                  this.playList.insert(this.playFocus + 1, songInfo);
                  MLog.debug("PlayListManager", "addToNextReadyToPlay same song:" + songInfo);
               } else if (index < this.playFocus) {
                  this.playList.insert(this.playFocus + 1, songInfo);
                  this.playList.delete(index);
                  --this.playFocus;
                  SDKLog.debug("PlayListManager", "mPlayFocus change: " + this.playFocus);
               } else if (index == this.playFocus + 1) {
                  this.playList.getSongByPos(index).setNextSong(true);
               } else {
                  this.playList.delete(index);
                  this.playList.insert(this.playFocus + 1, songInfo);
               }
            }

            if (this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE || this.playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
               this.playList.updateShuffleListAfterAddToNext(this.playFocus + 1, index);
            }
         }

         this.notifyPlaylistChanged();
         // gotoNextSong prefers the flagged play-next song, so forcing jumps straight to it.
         if (force) {
            this.gotoNextSong(true, from);
         }

      }
   }

   /**
    * Only from 1005: the player's last play time is set to the current duration before the song is
    * replaced.
    */
   public void prepareForPlay(int playFrom) {
      if (playFrom == 1005) {
         if (this.playerManager instanceof AudioPlayerManager) {
            ((AudioPlayerManager)this.playerManager).setLastPlayTime(this.getDuration());
         }

      }
   }

   @Override
   public void notifyBackEvent(int what, int subWhat, @Nullable String info) {
      PlayEventListenerBridge.INSTANCE.notifyBackEvent(what, subWhat, info);
   }

   /**
    * Once the current song is fully buffered, the next song's playability and rate are checked in
    * advance. A dead remote service triggers a restart, and the rate then falls back to 0. Mode
    * 101 skips this step.
    */
   @Override
   public void notifyBufferCompleted() {
      if (this.playMode != PlayDefine.PlayMode.PLAY_MODE_ONESHOT_REPEAT) {
         SongInfomation songInfo = this.getNextSong();
         if (songInfo != null) {
            int rate = 0;

            try {
               songInfo.setCanPlay(QQPlayerServiceNew.getHandleUrlInterface().canPlay2(songInfo));
               rate = QQPlayerServiceNew.getHandleUrlInterface().onHandleSongBitRate(songInfo);
            } catch (Exception e) {
               MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "notifyBufferCompleted");
               SDKLog.info("RecentPlayInfo", "notifyEvent error =" + e.getMessage());
               if (e instanceof DeadObjectException) {
                  QQPlayerServiceNew.restartMainService(false);
               }

               rate = 0;
            }

            this.playerManager.canPlay(songInfo, rate);
         }
      }

      PlayEventListenerBridge.INSTANCE.notifyBufferCompleted();
   }

   @Override
   public void notifyEvent(int what, int subWhat, int ex) {
      SDKLogEx.getInstance().fine("PlayListManager", "[PlayListManager] [notifyEvent] what = " + what + ",subWhat = " + subWhat + " ,ex = " + ex);
      PlayEventListenerBridge.INSTANCE.notifyEvent(what, subWhat, ex);
   }

   /**
    * The next song is started only when the special-need interface allows retrying to the next
    * song, or when no interface answers.
    */
   @Override
   public void notifyPlayEnd() {
      if (this.shouldRetryPlayNext()) {
         this.autoNext(false, 1001);
      }

      PlayEventListenerBridge.INSTANCE.notifyPlayEnd();
   }

   /**
    * Codes 12, 122, 123 and 62 advance past the failing song. Code 5 after a play from 104 retries
    * once through autoNext. Every error is still passed on to notifyEventChanged.
    */
   @Override
   public void notifyPlayError(int what, int subWhat, int ex) {
      if (ex == 12 || ex == 122 || ex == 123 || ex == 62) {
         this.isAutoNext();
      }

      if (ex == 5 && this.lastPlayFrom == 104 && !this.hasRetried && this.shouldRetryPlayNext()) {
         this.hasRetried = true;
         this.autoNext(true, this.lastPlayFrom);
      }

      this.notifyEventChanged(what, subWhat, ex);
   }

   @Override
   public void notifyPlayModeChanged(int playmode) {
      PlayEventListenerBridge.INSTANCE.notifyPlayModeChanged(this.playMode);
   }

   @Override
   public void notifyPlaySeekComplete(int percent) {
      PlayEventListenerBridge.INSTANCE.notifySeekComplete(percent);
   }

   @Override
   public void notifyPlaySongChanged() {
      this.playerManager.setSongInfo(this.curSong);
      PlayEventListenerBridge.INSTANCE.notifyPlaySongChanged(this.curSong);
      PlayerScope.runOnBackground(() -> {
         this.prefetchOnSongChanged();
      });
   }

   @Override
   public void notifyPlaySoundEffectChange(Pair<Boolean, String> enable, Bundle bundle) {
      PlayEventListenerBridge.INSTANCE.notifyPlaySoundEffectChange(enable, bundle);
   }

   @Override
   public void notifyPlayStart() {
      PlayEventListenerBridge.INSTANCE.notifyPlayStart();
   }

   @Override
   public void notifyPlaylistChanged() {
      PlayEventListenerBridge.INSTANCE.notifyPlaylistChanged(this.getPlayList());
   }

   /**
    * State 4 arriving after a stop lifts the stop override, so getPlayState follows the player
    * again. Any playing state pauses music therapy and the regular player.
    */
   @Override
   public void notifyStateChanged(int state) {
      if (state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED && this.playState == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED) {
         this.playState = PlayDefine.PlayState.MEDIAPLAYER_STATE_LIST_NORMAL;
      }

      PlayEventListenerBridge.INSTANCE.notifyStateChange(state);
      if (PlayStateHelper.isPlayingForUI(state)) {
         MusicTherapyManager musicTherapyManager = MusicTherapyManager.INSTANCE;
         boolean isPlay = musicTherapyManager.isPlaying();
         SDKLog.info("PlayListManager", "isPlayingForUI state = " + state + ", and pause music therapy");
         if (isPlay) {
            musicTherapyManager.pause(3);
         }

         RegularPlayerManager.INSTANCE.pause(3);
      }

   }

   public void setVolume(float vol) {
      try {
         this.playerManager.setSpeed(vol);
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "setVolume");
         SDKLog.warn("PlayListManager", "setVolume vol = " + vol, e);
      }

   }

   public void clearNextSongFlags() {
      if (this.playList != null) {
         synchronized(this.lock) {
            for (SongInfomation song : this.playList.getPlayList()) {
               song.setNextSong(false);
            }
         }
      }

   }

   public boolean setVolumeRatio(float maxVolumeRatio) {
      if (this.playerManager == null) {
         SDKLog.info("PlayListManager", "setVolumeRatio error maxVolumeRatio = " + maxVolumeRatio);
         return false;
      } else {
         this.playerManager.setVolume(maxVolumeRatio);
         return true;
      }
   }

   /**
    * Online, the URL interface decides. Offline, only cached songs pass. needBlockBeforePlay also
    * counts as playable, and any exception is treated as playable.
    */
   public boolean checkCanPlay(SongInfomation playSong) {
      if (playSong == null) {
         SDKLog.error("PlayListManager", "checkCanPlay song == null");
         return false;
      }
      long duration = System.currentTimeMillis();
      boolean songCanPlay = true;
      boolean isNetworkAvailable = NetworkUtil.isNetworkConnected(UtilContext.getApp());

      try {
         if (isNetworkAvailable) {
            songCanPlay = QQPlayerServiceNew.getHandleUrlInterface().canPlay2(playSong);
         } else {
            songCanPlay = this.isSongCached(playSong);
         }

         boolean needBlockBeforePlay = this.needBlockBeforePlay(playSong);
         SDKLog.debug("PlayListManager", "checkCanPlay duration = " + (System.currentTimeMillis() - duration) + ", song = " + playSong + ", songCanPlay = " + songCanPlay + ", isNetworkAvailable = " + isNetworkAvailable + ", needBlockBeforePlay = " + needBlockBeforePlay);
         return songCanPlay || needBlockBeforePlay;
      } catch (Exception e) {
         MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "checkCanPlay");
         SDKLog.error("PlayListManager", "checkCanPlay error = " + e.getMessage());
         return true;
      }
   }

   /**
    * Replaces the list without starting playback. It passes when the anchor is up or from is 104
    * or 106, and it does not take the anchor itself.
    */
   public int initPlayList(PlayListInfo playListInfo, SongInfomation song, boolean isMustSamePlayList, int from) {
      SDKLogEx.getInstance().error("PlayListManager", "initPlayList playList = " + playListInfo + ", mMusicPlayListSetPartially = " + this.partialPlayList + ", song = " + song + ", isMustSamePlayList = " + isMustSamePlayList + ", safeAnchor =  " + this.safeAnchor + ", from =  " + from);

      try {
         if (this.safeAnchor || from == 104 || from == 106) {
            if (playListInfo == null) {
               playListInfo = this.partialPlayList;
            }

            if (playListInfo == null) {
               this.notifyBackEvent(7, 0, "initPlayList playList == null");
               return 7;
            } else {
               int rst = 0;
               synchronized(this.lock) {
                  // An equal list with the same contents and the same current song needs no work
                  // and is reported as 9.
                  if (this.playList.equals(playListInfo) && this.isSameList(this.playList.getPlayList(), playListInfo.getPlayList(), false) && this.curSong != null && this.curSong.equals(song)) {
                     this.notifyBackEvent(9, 0, "initPlayList PLAY_ERR_NONE_AND_NOPLAY");
                     rst = 9;
                     return rst;
                  }
               }

               // isMustSamePlayList accepts only an equal list that contains every song of the
               // current one. Anything else returns 9.
               if (isMustSamePlayList) {
                  synchronized(this.lock) {
                     if (!this.playList.equals(playListInfo) || !this.isSameList(playListInfo.getPlayList(), this.playList.getPlayList(), true)) {
                        rst = 9;
                        return rst;
                     }
                  }
               }

               rst = this.initList(playListInfo, song);
               if (rst == 0) {
                  this.notifyPlaySongChanged();
               }

               return rst;
            }
         } else {
            this.notifyBackEvent(63, 0, "initPlayList PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL");
            return 63;
         }
      } finally {
         this.partialPlayList = null;
      }
   }

   /**
    * Checks the cache path first, which depends on whether the last play came from 1005, and then
    * CacheSongManager.
    */
   public boolean isSongCached(SongInfomation song) {
      int bitRate = this.getPlayBitRate();
      return Util4File.isFileExist(PlayerUtil4File.checkPlaySongCachePathExist(song, bitRate, this.lastPlayFrom == 1005, appContext)) || CacheSongManager.getInstance().hasCachedSong(song, bitRate);
   }

   /**
    * Starts at the first song in mode 103.
    */
   public int playFromList(PlayListInfo list, int from) {
      return this.initListThenPlay(null, -1, list, PlayDefine.PlayMode.PLAY_MODE_LIST_REPEAT, from);
   }

   /**
    * Playback stops before the list is cleared. The focus becomes -1 with no current song.
    */
   public int clearPlayList(boolean notify) {
      SDKLog.info("PlayListManager", "[clearPlayList]: notify " + notify);
      this.stopPlayListEnd();
      synchronized(this.lock) {
         this.playList.clearList();
         this.playFocus = -1;
         this.curSong = null;
      }

      if (notify) {
         this.notifyPlaySongChanged();
         this.notifyPlaylistChanged();
      }

      return 0;
   }

   public int initListThenPlayAt(PlayListInfo list, int pos, int playMode, int from) {
      return this.initListThenPlay(null, pos, list == null ? this.partialPlayList : list, playMode, from);
   }

   public int stopPlaybackAndNotify(boolean needFade) {
      int rst = this.stopAudioPlayer(needFade);
      this.setStopState();
      return rst;
   }

   /**
    * Removes from the managed list the song at index 0 of the given list, notifying listeners and
    * playing on if it was the current song.
    */
   public void playFirstSong(PlayListInfo list) {
      if (list != null && list.size() > 0) {
         SongInfomation cursong = list.getSongByPos(0);
         if (cursong != null) {
            this.eraseSong(cursong, true, true);
         }
      }
   }

   /**
    * Mode 0 is logged as an error and ends up as 103 through verifyPlayMode.
    */
   public int playSongInList(PlayListInfo list, SongInfomation song, int from) {
      return this.initListThenPlay(song, 0, list == null ? this.partialPlayList : list, 0, from);
   }

   /**
    * Mode 105 updates songs without notifying listeners.
    */
   public void updateSongsInList(PlayListInfo list, int playMode) {
      if (list != null && list.size() > 0) {
         for (SongInfomation song : list.getPlayList()) {
            this.playList.updateSongInPlayList(song);
         }

         if (playMode != PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            this.notifyPlaylistChanged();
         }
      }

   }

   public void setDumpPcmEnabled(boolean enable) {
      SDKLog.info("PlayListManager", "enableDumpPcm " + enable);
      this.dumpPcmEnabled = enable;
   }

   public boolean isPlayerBusy() {
      return this.playerManager.isPlaying();
   }

   public boolean isLocalPlayList() {
      return this.playList != null && this.playList.getPlayListType() == 1;
   }

   public void setPlayStuckTraceEnabled(boolean enable) {
      SDKLog.info("PlayListManager", "enablePlayStuckTrace " + enable);
      this.playStuckTraceEnabled = enable;
   }

   public boolean isCurrentSongNeedEncrypt() {
      return this.curSong == null ? false : this.curSong.isNeedEncrypt();
   }

   /**
    * Removes song from the managed list. playedPositions is cleared because positions shift after
    * an erase. A song not in the list just stops playback.
    */
   public void eraseSong(SongInfomation song, boolean notify, boolean play) {
      this.playedPositions.clear();
      SDKLog.info("PlayListManager", "erase");
      int p = this.getSongPos(song);
      if (p >= 0) {
         if (song != null && song.equals(this.curSong)) {
            boolean isErase = false;
            synchronized(this.lock) {
               isErase = this.playList.erase(p);
            }

            if (isErase) {
               // Erasing the song that is playing stops it. The song that slid into its index is
               // then played, wrapping to 0 when the last one was erased; for example, erasing
               // index 4 of 5 gives 4 % 4 = 0. In shuffle modes the next shuffle position is
               // played instead.
               boolean isMusicPlaying = PlayStateHelper.isPlayingForUI(this.getPlayState()) || this.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING;
               if (isMusicPlaying) {
                  this.stopPlayback();
                  int size;
                  synchronized(this.lock) {
                     size = this.playList.size();
                  }

                  if (size > 0) {
                     int next;
                     synchronized(this.lock) {
                        if (this.getPlayMode() == PlayDefine.PlayMode.PLAY_MODE_LIST_REPEAT || this.getPlayMode() == PlayDefine.PlayMode.PLAY_MODE_ONESHOT_REPEAT) {
                           next = p % this.playList.size();
                        } else {
                           next = this.getNextShufflePos();
                        }
                     }

                     SDKLog.info("PlayListManager", "erase size = " + size + ", p = " + next + ", needPlay = " + play);
                     if (play) {
                        this.playAtPositionWithShuffle(next, 4004, false);
                     }
                  } else {
                     SDKLog.info("PlayListManager", "erase size <=0");
                     // Nothing left: focus -1 and no current song.
                     this.playFocus = -1;
                     this.curSong = null;
                     if (notify) {
                        this.notifyPlaySongChanged();
                        this.notifyPlaylistChanged();
                     }

                     return;
                  }
               } else {
                  int next;
                  synchronized(this.lock) {
                     next = this.playList.size();
                  }

                  // Erasing the current song while not playing moves the focus to the song now at
                  // the same index, wrapping to 0, and leaves playback stopped.
                  if (next > 0) {
                     synchronized(this.lock) {
                        this.playFocus = p % this.playList.size();
                     }
                  } else {
                     this.playFocus = -1;
                  }

                  if (this.playFocus != -1) {
                     synchronized(this.lock) {
                        this.curSong = this.playList.getSongByPos(this.playFocus);
                     }
                  } else {
                     this.curSong = null;
                  }

                  this.stopPlayback();
                  SDKLog.info("PlayListManager", "erase stop " + this.playFocus);
                  if (notify) {
                     this.notifyPlaySongChanged();
                  }
               }
            }
         } else {
            synchronized(this.lock) {
               this.playList.erase(p);
               // Erasing another song can shift the current song's index, so the focus is derived
               // again from curSong.
               this.playFocus = this.getSongPos(this.curSong);
            }

            SDKLog.info("PlayListManager", "erase pos " + this.playFocus);
         }

         if (notify) {
            this.notifyPlaylistChanged();
         }

      } else {
         this.stopPlayback();
         SDKLog.info("PlayListManager", "erase pos = " + p);
      }
   }

   public boolean isPlayListEmpty() {
      synchronized(this.lock) {
         return this.playList == null || this.playList.size() <= 0;
      }
   }

   /**
    * Songs are erased from the end of the given list backward. Listeners are told only once at the
    * end, because each eraseSong runs with notify false.
    */
   public void eraseSongs(ArrayList<SongInfomation> list) {
      if (list != null && list.size() > 0) {
         int size = list.size();

         while(size > 0) {
            SongInfomation songInfo = list.get(size - 1);
            this.eraseSong(songInfo, false, songInfo != null);
            --size;
         }

         this.notifyPlaySongChanged();
         this.notifyPlaylistChanged();
      }

   }

   public boolean isOfflinePlayList() {
      return this.playList != null && this.playList.isOfflinePlayList();
   }
}
