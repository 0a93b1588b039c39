/*
 * Decides whether a song being streamed should be kept in the local cache and, if so, registers it
 * through CacheManager.saveWhenPlay. For a normal stream it copies the finished buffer file into
 * the cache directory and keeps it only if its MD5 matches. For P2P playback it downloads the file
 * again through a local P2P proxy into the temp directory and registers it when that asynchronous
 * download succeeds. Each registration uses the bundle's bitrate and the eKey last given to
 * setPlayEKey, so the setter must run before a save is triggered, or for P2P before the download
 * completes.
 */
package com.tencent.qqmusicsdk.player.playermanager.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.FileUtils;
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.strategy.CacheFileCheckManager;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfo;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.player.playermanager.downloader.P2PSongDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

public class SaveWhenPlayHandler {
    private static final String TAG = "SaveWhenPlayHandler";
    private static final int MAX_SAVE_ATTEMPTS = 10;
    @NonNull
    private final PlayArgs playArgs;
    @NonNull
    private final CacheSongManager cacheSongManager;
    /**
     * Null until setPlayEKey is called; buildPlayInfo reads it at call time.
     */
    private String playEKey;

    public SaveWhenPlayHandler(@NonNull PlayArgs playArgs) {
        this.playArgs = playArgs;
        this.cacheSongManager = CacheSongManager.getInstance();
    }

    @NonNull
    private PlayInfo buildPlayInfo() {
        // Builds a new PlayInfo on each call from the bundle's current "bitrate", "uri" and
        // "ekeyEncrypt" values plus the provider id and eKey.
        final PlayInfo info = new PlayInfo();
        info.setBitrate(this.playArgs.bundle.getInt("bitrate"));
        info.setPlayingUri(this.playArgs.bundle.getString("uri"));
        info.setProviderId(this.playArgs.providerId);
        info.setUseEKeyEncrypt(this.playArgs.bundle.getBoolean("ekeyEncrypt"));
        info.setPlayEKey(this.playEKey);
        return info;
    }

    private void saveNormalBufferFile(@NonNull QFile bufferFile, String md5) {
        MLog.info(TAG, "saveNormalBufferFile bufferFile.path = " + bufferFile.getPath());
        String cachePath = PlaybackModuleStorageProvider.INSTANCE.getCachePath();
        // Without a cache directory nothing is saved, and the skip is not logged.
        if (cachePath == null) return;

        // The cache copy keeps the buffer file's name, so a file of the same name already in the
        // cache directory becomes the copy target.
        QFile final_cache_file = new QFile(cachePath, bufferFile.getName());

        final QFile parentFile = final_cache_file.getParentFile();
        // Creates the parent directories before copying so the copy has a directory to write into.
        if (parentFile != null) {
            parentFile.mkdirsWithFallback();
        }
        if (FileUtils.copyFile(bufferFile, final_cache_file)) {
            MLog.info(TAG, "[saveWhenPlay] copy " + bufferFile.getAbsolutePathNormalized() + " to " + final_cache_file.getAbsolutePathNormalized());
            // The MD5 is checked on the copy, so a bad copy is caught as well; on a mismatch only
            // the copy is deleted, nothing is registered, and the buffer file is left in place.
            if (CacheFileCheckManager.INSTANCE.isCacheMd5Valid(final_cache_file.getFile(), md5)) {
                CacheManager.saveWhenPlay(final_cache_file, playArgs.songInfo, buildPlayInfo().getBitrate(), buildPlayInfo().getPlayEKey());
            } else {
                MLog.error(TAG, "saveBufferFile cache md5 validate failed, delete file!");
                final_cache_file.delete();
            }
        } else {
            MLog.error(TAG, "[saveBufferFile] failed to copy buffer file! skip saveWhenPlay.");
        }
    }


    private void saveP2PBufferFile(String dataSourceUrl, final String fileName) {
        MLog.info(TAG, "saveP2PBufferFile fileName " + fileName);
        P2PSongDownloader helper = new P2PSongDownloader();
        String fileId = Util4File.getFileNameFromUrl(dataSourceUrl);
        // The file id is taken from the URL; an empty id stops the save.
        if (TextUtils.isEmpty(fileId)) {
            MLog.info(TAG, "saveP2PBufferFile fileId is null");
            return;
        }

        // Only a file the P2P layer reports as fully cached is saved; a partial one is skipped.
        if (!AudioStreamP2PHelper.INSTANCE.isFileCached(fileId)) {
            MLog.info(TAG, "saveP2PBufferFile file is not complete");
            return;
        }

        // The download goes through the local proxy URL that P2PSongDownloader returns, not
        // through the original URL.
        String localProxy = helper.startPlayByUrl(dataSourceUrl);
        if (TextUtils.isEmpty(localProxy)) {
            MLog.info(TAG, "saveP2PBufferFile localProxy is null");
            return;
        }

        String path = PlaybackModuleStorageProvider.INSTANCE.getTempPath();
        MLog.info(TAG, "saveP2PBufferFile path is " + path);

        final QFile bufferFile = new QFile(path, fileName);

        final QFile parentFile = bufferFile.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirsWithFallback();
        }

        // The download is asynchronous: this method returns before it finishes, and registration
        // happens in the callback.
        DownloadService.getDefault().downloadRaw(
                localProxy,
                bufferFile.getAbsolutePathNormalized(),
                new Downloader.DownloadListener() {
                    @Override
                    public void onDownloadFailed(String url, DownloadResult downloadResult) {
                        MLog.info(TAG, "saveP2PBufferFile onDownloadFailed " + downloadResult.getDescInfo());
                        // A failed download deletes the temp file, and nothing is registered.
                        bufferFile.delete();
                    }

                    @Override
                    public void onDownloadSucceed(String url, DownloadResult downloadResult) {
                        MLog.info(TAG, "saveP2PBufferFile download bufferFile success");
                        // The bitrate and eKey are read when the callback runs, not when the
                        // download started.
                        CacheManager.saveWhenPlay(bufferFile, playArgs.songInfo, buildPlayInfo().getBitrate(), buildPlayInfo().getPlayEKey());
                    }

                    @Override
                    public void onDownloadProgress(String url, long speed, long progress, long totalSize) {

                    }
                });
    }

    public boolean needSaveWhenPlay() {
        int bitrate = playArgs.bundle.getInt("bitrate");
        // Bitrates 640 and 1536 are never saved.
        if (bitrate == 640 || bitrate == 1536) {
            return false;
        }
        boolean isMasterSr = MasterTapeSRController.INSTANCE.isMasterSr();
        boolean isSqsrEnabled = SQTapeSRController.INSTANCE.isSqsrEnabled();
        // Either super-resolution mode being on also disables saving.
        if (isMasterSr || isSqsrEnabled) return false;

        try {
            // The player service's special-need interface has the final say; any exception from it
            // counts as "don't save".
            return QQPlayerServiceNew.getSpecialNeedInterface().shouldSaveWhenPlay(playArgs.songInfo);
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusicsdk/player/playermanager/online/SaveWhenPlayHandler",
                    "needSaveWhenPlay");
            MLog.error(TAG, "needSaveWhenPlay error = " + e.getMessage());
            return false;
        }
    }

    public void saveWhenPlay(@NonNull QFile bufferFile, String md5) {
        // Every public save path checks needSaveWhenPlay first, so all of its rules apply.
        if (!needSaveWhenPlay()) return;
        // The "p2pPlay" flag defaults to false when absent, which selects the normal copy path.
        if (playArgs.bundle.getBoolean("p2pPlay", false)) {
            saveP2PBufferFile(md5, bufferFile.getName());
        } else {
            saveNormalBufferFile(bufferFile, md5);
        }
    }

    public void saveLocalFile(@NonNull QFile bufferFile) {
        if (!needSaveWhenPlay()) return;

        MLog.info(TAG, "saveLocalFile enter");
        // The local file is registered in place, with no copy and no MD5 check.
        CacheManager.saveWhenPlay(bufferFile, playArgs.songInfo, buildPlayInfo().getBitrate(), buildPlayInfo().getPlayEKey());
    }

    public void setPlayEKey(String playEKey) {
        this.playEKey = playEKey;
    }
}
