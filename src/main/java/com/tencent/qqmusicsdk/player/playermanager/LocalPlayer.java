package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.common.id3.FileDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.PlayerUtil4File;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.player.playermanager.online.SaveWhenPlayHandler;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.SourceProvider;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.io.FileInputStream;

public class LocalPlayer extends NormalPlayer {

    private QFile tempFile = null;
    /**
     * Set once onPrepare has found a local file; until then handleSDCardChanged always returns
     * false.
     */
    private boolean localFileReady = false;
    /** When the last prepare started, in ms. */
    private long mPrepareStartTime = 0;
    public static final String TAG = "LocalPlayer";
    public static final String CONTENT_URI_PREFIX = "content://";

    public LocalPlayer(Context context, SongInfomation songInfo, int rateProperty, String uri,
            PlayEventListener playEventListener, float speed) {
        super(context, songInfo, rateProperty, uri, playEventListener, speed);
        // An empty or null uri falls back to the file path stored on the song.
        if (TextUtils.isEmpty(uri)) {
            mPlayUri = songInfo.getFilePath();
        } else {
            mPlayUri = uri;
        }
        Bundle extra = new Bundle();
        extra.putInt("bitrate", rateProperty);
        extra.putString("uri", mPlayUri);
        // The flag is true when either check marks the path as encrypted.
        extra.putBoolean("ekeyEncrypt",
                FileConfig.isEncryptedMusicFile(mPlayUri)
                        || EncryptFileUtil.INSTANCE.isEncrypted(mPlayUri));
        extra.putBoolean("p2pPlay", P2PConfig.isP2PAvailable());
        PlayArgs playArgs = new PlayArgs(extra, songInfo, "QQMusicSource");
        setProvider(
                SourceProvider.getSource(playArgs));
        setPlayArgs(playArgs);
        SDKLogEx.getInstance().error(TAG, extra.toString());
    }

    @Override
    protected int getDecoderType() {
        return 3;
    }

    @Override
    protected int getSongRate() {
        return mSongRate;
    }

    @Override
    protected boolean isFinishDownload() {
        return true;
    }

    @Override
    protected void onBufferUpdateLogic(BaseMediaPlayer player, int what) {

    }

    @Override
    protected long getBufferLen() {
        return 100;
    }

    @Override
    protected void onClose(boolean reset) {
        SDKLogEx.getInstance().fine(TAG, "onClose");
        super.onClose(reset);
        if (tempFile != null) {
            // The temporary file is removed on a background scope after the parent has closed, so
            // close does not wait on file I/O.
            PlayerScope.runOnBackground(() -> deleteBufferFile());
        }
    }

    /**
     * If the first delete throws, it is tried once more and the exception is logged; tempFile is
     * cleared only after a delete call returns without throwing.
     */
    private void deleteBufferFile() {
        try {
            SDKLogEx.getInstance().fine(TAG, "delete mBufferFile");
            tempFile.delete();
            tempFile = null;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "lambda$onClose$0");
            if (tempFile != null) {
                try {
                    tempFile.delete();
                    tempFile = null;
                    SDKLogEx.getInstance().logThrowable(TAG, e);
                } catch (Throwable t) {
                    MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "lambda$onClose$0");
                    SDKLogEx.getInstance().logThrowable(TAG, t);
                }
            }
        }
    }

    @Override
    public boolean handleSDCardChanged(String path) {
        // Matches by prefix: with path "/storage/sd1", a play URI of "/storage/sd1/music/a.mp3"
        // returns true. An exception during the check also returns true.
        if (localFileReady) {
            try {
                if (mPlayUri.startsWith(path)) {
                    return true;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "handleSDCardChanged");
                return true;
            }
        }
        return false;
    }

    public String getPlayUri() {
        return mPlayUri;
    }

    @Override
    protected long seek(int time) {
        if (mPlayer != null) {
            mPlayer.F(time);
            // Returns the requested time unchanged when a player exists, and 0 when there is none.
            return time;
        }
        return 0;
    }

    @Override
    protected int onPrepare() {
        super.onPrepare();
        int result = 0;
        try {
            try {
                mPrepareStartTime = System.currentTimeMillis();
                // With AndroidMediaPlayer, content Uris are passed as a parsed Uri. A missing file
                // returns 3. A file marked encrypted by either check or by a QMC extension goes
                // through FileDataSourceFactory, and any other file is passed by path.
                if (mPlayer instanceof AndroidMediaPlayer) {
                    SDKLogEx.getInstance().debug(TAG, "[onPrepare]is AndroidMediaPlayer");
                    if (mPlayUri.startsWith(CONTENT_URI_PREFIX)) {
                        mPlayer.H(mContext, Uri.parse(mPlayUri));
                    } else {
                        QFile file = new QFile(mPlayUri);
                        if (!file.exists()) {
                            return 3;
                        }

                        localFileReady = true;
                        boolean encrypt = FileConfig.isEncryptedMusicFile(mPlayUri) ||
                                EncryptFileUtil.INSTANCE.isEncrypted(mPlayUri) ||
                                FileConfig.isQmcExtension(mPlayUri);
                        if (!encrypt) {
                            FileInputStream fis = new FileInputStream(file.getFile());
                            try {
                                mPlayer.N(mPlayUri);
                            } finally {
                                fis.close();
                            }
                        } else {
                            String path = file.getAbsolutePathNormalized();
                            mPlayer.L(new FileDataSourceFactory(path));
                        }
                    }
                } else {
                    SDKLogEx.getInstance().debug(TAG, "[onPrepare]not AndroidMediaPlayer " + mPlayUri);
                    QFile file = new QFile(mPlayUri);
                    if (mPlayUri.startsWith(CONTENT_URI_PREFIX)) {
                        String endName = "";
                        int index = mPlayUri.lastIndexOf(".");
                        if (index > -1 && index + 1 <= mPlayUri.length() - 1) {
                            endName = mPlayUri.substring(index + 1);
                        }
                        file = PlayerUtil4File.copyUriToCacheFile(
                                Uri.parse(mPlayUri),
                                mContext,
                                endName);
                        SDKLogEx.getInstance().debug(TAG,
                                "[onPrepare]uriToFileApiQ:" + file + " tail =" + endName);
                        this.tempFile = file;
                    }
                    // localFileReady is set only when the file exists, but the data source is
                    // handed over either way.
                    if (file.exists()) {
                        localFileReady = true;
                    }
                    String path = file.getAbsolutePathNormalized();
                    mPlayer.L(new FileDataSourceFactory(path));
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
                SDKLogEx.getInstance().info(TAG, "setDataSource(): " + e);
                result = 4;
            }
            // Any exception from the first attempt sets result to 4, and the attempt is then
            // repeated once with a new AndroidMediaPlayer that replaces mPlayer.
            if (result == 4) {
                try {
                    SDKLogEx.getInstance().info(TAG,
                            "try again using AndroidMediaPlayer for PLAY_ERR_UNSUPPORT");
                    // Each command runs on PlayerScope's play-support scope, and the given
                    // uncaught-exception handler is installed on that thread before the command
                    // runs.
                    QMThreadExecutor executor = new QMThreadExecutor() {
                        @Override
                        public void execute(Runnable command, Thread.UncaughtExceptionHandler exceptionHandler) {
                            PlayerScope.runOnPlaySupport(() -> {
                                Thread.currentThread().setUncaughtExceptionHandler(exceptionHandler);
                                command.run();
                            });
                        }
                    };
                    mPlayer = new AndroidMediaPlayer(mPlayerCallBack, executor);
                    if (mPlayUri.startsWith(CONTENT_URI_PREFIX)) {
                        mPlayer.H(mContext, Uri.parse(mPlayUri));
                    } else {
                        QFile file = new QFile(mPlayUri);
                        if (!file.exists()) {
                            // A missing file returns 3 on the retry, as on the first attempt.
                            return 3;
                        }
                        localFileReady = true;
                        FileInputStream fis = new FileInputStream(file.getFile());
                        try {
                            mPlayer.N(mPlayUri);
                        } finally {
                            fis.close();
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
                    SDKLogEx.getInstance().info(TAG, "setDataSource(): " + e);
                    // If the retry also throws, prepare gives up with 4.
                    return 4;
                }
            }
            // Only an AndroidMediaPlayer is given AudioManager.STREAM_MUSIC.
            if (mPlayer instanceof AndroidMediaPlayer) {
                mPlayer.G(AudioManager.STREAM_MUSIC);
            }

            enablePlayStuckTraceWatchIfNeed();

            mPlayer.A();
            SDKLogEx.getInstance().debug(TAG, "Local Player prepare");
            return 0;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            SDKLogEx.getInstance().info(TAG, "onPrepare(): " + e);
            return 4;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKLogEx.getInstance().error(TAG, "onStop");
        String filePath = mPlayUri;
        String cacheSongPath = PlaybackModuleStorageProvider.INSTANCE.cacheSongPath();
        // Only files whose path contains the song cache directory are candidates for saving.
        if (cacheSongPath != null && filePath.contains(cacheSongPath)) {
            SaveWhenPlayHandler saveWhenPlayHandler = new SaveWhenPlayHandler(getPlayArgs());
            if (saveWhenPlayHandler.needSaveWhenPlay()) {
                QFile tmp_file = new QFile(filePath);
                @CryptoMethods
                int cryptoMethod = SongCryptoBusiness.getPathCryptoFlag(filePath);

                // For a path flagged with crypto method 4, the key is looked up and passed to the
                // handler only when it is not empty.
                if (cryptoMethod == 4) {
                    SDKLogEx.getInstance().error(TAG, "cryptoMethod == ekey");

                    String key = AudioStreamEKeyManager.INSTANCE.getFileEKey(filePath,
                            null);

                    if (TextUtils.isEmpty(key)) {
                        SDKLogEx.getInstance().error(TAG, "ekey is empty");
                    } else {
                        saveWhenPlayHandler.setPlayEKey(key);
                    }
                } else {
                    SDKLogEx.getInstance().error(TAG, "cryptoMethod != ekey");
                }

                // The file is saved whether or not a key was found.
                saveWhenPlayHandler.saveLocalFile(tmp_file);
            }
        }
    }

    @Override
    protected void onErrorLogic(BaseMediaPlayer player, int what, int extra) {
        String httpCachePath = CacheSongManager.getInstance().getCachePath();
        String p2pCachePath = AudioStreamP2PConfig.INSTANCE.getCacheDir();

        SDKLogEx.getInstance().error(TAG, "onErrorLogic delete path, mPlayUri: " + mPlayUri);
        SDKLogEx.getInstance().error(TAG, "onErrorLogic delete path, httpCachePath: " +
                httpCachePath);
        SDKLogEx.getInstance().error(TAG, "onErrorLogic delete path, p2pCachePath: " +
                p2pCachePath);
        // Empty cache directories are skipped because contains("") is true for every string, which
        // would match any URI. The file is deleted when its URI contains either cache directory.
        if ((!TextUtils.isEmpty(httpCachePath) && mPlayUri.contains(httpCachePath)) ||
                (!TextUtils.isEmpty(
                        p2pCachePath) && mPlayUri.contains(
                        p2pCachePath))) { // 删除http 音频缓存
            Util4File.deleteGeneralFile(mPlayUri);
            SDKLogEx.getInstance().info(TAG, "onErrorLogic delete path " + mPlayUri);
        }
    }
}
