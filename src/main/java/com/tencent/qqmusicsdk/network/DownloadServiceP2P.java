/*
 * Hands player download requests to AudioStreamP2PPreloadManager instead of an HTTP downloader,
 * translating its loader events into NetworkCallback calls. setSongInfo must be called before
 * download, because the preload is built from that song's url and bitrate. The id returned by
 * startPreload is kept and returned to the caller, while cancelDownload stops whichever preload
 * the manager currently runs.
 */
package com.tencent.qqmusicsdk.network;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.P2PLoaderListener;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.network.protocol.NetworkRequest;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PPreloadManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadServiceP2P implements NetworkInterface {
   private static String TAG = "DownloadServiceP2P";
   /**
    * Created lazily; the creation lock is DownloadService.class, the same lock DownloadService
    * uses for its own lazy creation.
    */
   private static volatile DownloadServiceP2P instance;
   private IQMP2PDownloader downloader = null;
   /**
    * Last id returned by startPreload, -1 until one succeeds; read here only in the cancel log.
    */
   private int preloadId = -1;
   /**
    * Must be set before download, which reads its url, bitrate and, on completion, its name.
    */
   private SongInfomation songInfo;

   static String getTag() {
      return TAG;
   }

   public static DownloadServiceP2P getInstance() {
      if (instance == null) {
         synchronized(DownloadService.class) {
            if (instance == null) {
               instance = new DownloadServiceP2P();
            }
         }
      }

      return instance;
   }

   @Override
   public void cancelDownload(int taskId) {
      // taskId is ignored: whatever preload the manager currently has a loader for is stopped, and
      // nothing happens if it has none.
      AudioStreamP2PPreloadManager manager = AudioStreamP2PPreloadManager.INSTANCE;
      if (manager.getCurrentLoader() != null) {
         MLog.info(TAG, "cancelDownload-AudioStreamP2PPreloadManager stopPreload " + this.preloadId);
         manager.stopPreload();
      }

   }

   public void setSongInfo(SongInfomation songInfo) {
      this.songInfo = songInfo;
   }

   @Override
   public void init(Context context) {
   }

   @Override
   public int download(final NetworkRequest networkRequest, final NetworkCallback networkCallback, PreloadType preloadType) {
      String url = networkRequest.url;
      Util4File.getFileNameFromUrl(url);
      ArrayList<String> urls = new ArrayList<>();
      urls.add(url);
      Bundle bundle = new Bundle();
      bundle.putString("uri", this.songInfo.getUrl());
      bundle.putInt("bitrate", this.songInfo.getBitRate());
      // The manager receives the song and a bundle with its url and bitrate, tagged with the
      // source name.
      PlayArgs args = new PlayArgs(bundle, this.songInfo, "QQMusicSource");
      MLog.info(TAG, "transfer to AudioStreamP2PPreloadManager preload");
      Integer result = AudioStreamP2PPreloadManager.INSTANCE.startPreload(args, preloadType, new P2PLoaderListener() {
         @Override
         @Nullable
         public Loader.Listener getDelegateListener() {
            return null;
         }

         @Override
         public void onBufferProgress(long position, long bufferedSize, long totalSize) {
            // Buffered and total sizes are passed into onProgress's two numeric arguments in that
            // order.
            networkCallback.onProgress(networkRequest, bufferedSize, totalSize);
         }

         @Override
         public void onLoadError(@Nullable IOException e) {
            MLog.info(getTag(), "onPrepareError: " + (e != null ? e.getMessage() : null));
            // Load errors reach the callback as -1 with zero response and error codes; the
            // exception itself is only logged.
            networkCallback.onError(networkRequest, -1, 0, 0);
         }

         // A completed preload reports nothing here; success is reported from onLoadCompleted.
         @Override
         public void onLoadCancelled(boolean terminated) {
            networkCallback.onCancel(networkRequest);
         }

         @Override
         public void onLoadProgress(long start, long end) {
         }

         @Override
         public void onLoadStarted(@Nullable Bundle extras) {
         }

         @Override
         public void onLoadCompleted() {
            // Reads songInfo again, so it must still be set when loading completes.
            MLog.info(getTag(), "onPrepareOK: " + DownloadServiceP2P.this.songInfo.getName());
            networkCallback.onSuccess(networkRequest);
         }
      });
      // A null id from the manager means no preload started and is returned as -1.
      if (result != null) {
         this.preloadId = result;
         MLog.info(TAG, "startPreload transfer to AudioStreamP2PPreloadManager");
         return result;
      } else {
         return -1;
      }
   }
}
