/*
 * Plays a song through a pluggable data source and reports playback statistics. The constructor
 * packs bitrate, URI, encryption and peer-to-peer flags into the play arguments. onPrepare then
 * gives mPlayer a UriDataSourceFactory, which picks a local, encrypted-file, online or content-URI
 * component and stores it in playComponent. Lifecycle calls (play, pause, resume, seek, stop,
 * close, error, completion) go first to mPlayer and then to that component. preparedTime gates
 * play, pause and resume until onPrepared runs, and a pause that arrives earlier is held in
 * pausePending and applied in onPrepared instead of starting playback.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.SourceProvider;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;

import java.io.File;
import java.io.IOException;

public class DataSourcePlayer extends APlayerBase implements PlayInfoStaticCollector {
    private static final String TAG = "DataSourcePlayer";

    /**
     * Assigned only inside the data source factory (or by an online restart), so it stays null
     * until a data source has been created and may be replaced later by a restart.
     */
    private Component playComponent;
    private AudioPlayerManager.LowdownQualityListener lowdownQualityListener;

    /**
     * Timestamps in wall-clock milliseconds, used to report how long preparation took; a zero
     * preparedTime doubles as the "not yet prepared" marker.
     */
    private long prepareStartTime = 0;
    private long preparedTime = 0;

    /**
     * Set only for local files, both to the file size, so online, content and peer-to-peer
     * playback report zero for both.
     */
    long bufferLen = 0;
    long totalLen = 0;

    public DataSourcePlayer(Context context,
                            SongInfomation songInfomation,
                            int costTime,
                            String playUrl,
                            PlayEventListener playEventListener,
                            AudioPlayerManager.LowdownQualityListener lowdownQualityListener,
                            float startTime) {
        super(context, songInfomation, costTime, playUrl, playEventListener, startTime);
        this.lowdownQualityListener = lowdownQualityListener;
        Bundle paramSong = new Bundle();
        paramSong.putInt("bitrate", costTime);
        paramSong.putString("uri", playUrl);
        // Encryption is flagged whenever the song carries a non-empty ekey, whatever the URI
        // scheme.
        paramSong.putBoolean("ekeyEncrypt", !TextUtils.isEmpty(songInfomation.getEkey()));
        // Starts from global availability; the block below can only narrow this to false, never
        // turn it on.
        boolean p2pPlay = P2PConfig.isP2PAvailable();
        paramSong.putBoolean("p2pPlay", p2pPlay);
        P2PConfig.setDisabledGlobal(false);
        PlayArgs playArgs = new PlayArgs(paramSong, songInfomation, "QQMusicSource");
        if (p2pPlay) {
            String path = Util4File.getFileNameFromUrl(playUrl);
            // Takes everything after the last dot, so "song.flac" gives "flac"; with no dot,
            // lastIndexOf returns -1 and the whole name is used as the extension.
            String fileType = path.substring(path.lastIndexOf('.') + 1);
            SDKLogEx.getInstance().error(TAG, "fileExt: " + fileType + ", bitrate: " + costTime);
            if (P2PConfig.INSTANCE.isFormatSupported(fileType)
                    &&
                    !AudioStreamP2PController.INSTANCE.isBitrateBanP2P(costTime)) {
                p2pPlay = true;
            } else {
                p2pPlay = false;
            }
            // Overwrites the initial flag so the format and bitrate checks above decide the final
            // value the data source sees.
            playArgs.bundle.putBoolean("p2pPlay", p2pPlay);
            AudioStreamP2PController controller = AudioStreamP2PController.INSTANCE;
            if (controller.isAlwaysEnabled()) {
                // For TP2P the buffer-size limit is set whatever bufferTime is; other downloader
                // types apply it only under the guard below.
                if (controller.getP2PDownloaderType() == QMP2PDownloaderType.TP2P) {
                    int bufferTime = controller.calculatePlayBufferTime(playArgs);
                    playArgs.bundle.putBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", true);
                    playArgs.bundle.putInt("P2P_PLAY_BUFFER_TIME_SECOND", bufferTime);
                } else {
                    int bufferTime = controller.calculatePlayBufferTime(playArgs);
                    long timeoutMs = controller.getP2PTimeoutMs();
                    long duration = playArgs.songInfomation.getDuration();
                    // The limit is applied only with a positive buffer time and either no timeout
                    // configured or a duration within it; e.g. bufferTime 10, timeoutMs 60000,
                    // duration 240000 skips the limit, while timeoutMs 0 applies it.
                    if (bufferTime > 0 && (timeoutMs <= 0 || duration <= timeoutMs)) {
                        playArgs.bundle.putBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", true);
                        playArgs.bundle.putInt("P2P_PLAY_BUFFER_TIME_SECOND", bufferTime);
                    }
                }
            }
        }

        // 113: karaoke song type
        if (songInfomation.getType() == 113) {
            SDKLogEx.getInstance().error(TAG, "SONGTYPE_KSONG");
        }
        // Runs after every bundle entry is written, so whatever getSource reads from playArgs
        // reflects the final P2P decision.
        setProvider(SourceProvider.getSource(playArgs));
        setPlayArgs(playArgs);
        SDKLogEx.getInstance().error(TAG, paramSong.toString());
    }

    /**
     * Per-source strategy. It builds the actual IDataSource, mirrors each player lifecycle event
     * for its own bookkeeping, and supplies collected statistics.
     */
    interface Component extends IDataSourceFactory, APlayer.Collectable, PlayInfoStaticCollector {
        void onPause();

        void onPlay();

        void onResume();

        void onStop();

        void onPrepare();

        void onError(int what, int extra);

        void onClose(boolean withFade);

        void onCompleted();

        void onSeek(int position);
    }

    /**
     * preparedTime is assigned only in onPrepared, so once set this stays true for the life of the
     * object.
     */
    private boolean isPrepared() {
        return preparedTime != 0;
    }

    /**
     * mPlayer.d0() is skipped while the state is idle or buffering, but mPlayer.E() runs whenever
     * mPlayer exists.
     */
    private void stopLogic() {
        super.onStop();
        SDKLogEx.getInstance().error(TAG, "stopLogic mPlayer = " + mPlayer + ", getPlayState() = " + getPlayState());
        if (mPlayer != null) {
            if (getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE && getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING) {
                mPlayer.d0();
            }
            mPlayer.E();
        }
    }

    @Override
    public void collectErrorUpload(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {
    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {

    }

    /**
     * Delegates without a null check, so this must only be called once the factory has created a
     * component.
     */
    @Override
    public void collectPlayInfoStatistic(PlayInfoStatistic overallSteps) {
        playComponent.collectPlayInfoStatistic(overallSteps);
    }


    @Override
    protected long getBufferLen() {
        return bufferLen;
    }

    @Override
    protected long getBufferTime() {
        // Clamped at zero because preparedTime is still 0 before preparation and a restart moves
        // prepareStartTime past the old preparedTime; e.g. start 1000 and prepared 1350 gives 350
        // ms.
        return Math.max(preparedTime - prepareStartTime, 0);
    }

    @Override
    protected int getDecoderType() {
        return 2;
    }

    @Override
    protected long getDuration() {
        return mPlayer.m();
    }

    @Override
    protected long getPlayTime() {
        return mPlayer.g();
    }

    @Override
    protected int getRetry() {
        return 0;
    }

    /**
     * Keeps the last buffer count read from an online component, so the value survives if
     * playComponent is later null or of another type.
     */
    private int cachedSBTime = 0;

    @Override
    protected int getSBTime() {
        if (playComponent != null && playComponent instanceof OnlinePlayComponent) {
            cachedSBTime = ((OnlinePlayComponent) playComponent).getBufferCount();
        }
        return cachedSBTime;
    }

    @Override
    protected long getTotalLen() {
        return totalLen;
    }

    @Override
    protected boolean isFinishDownload() {
        return false;
    }

    @Override
    protected int isHiJacked() {
        return 0;
    }

    @Override
    protected boolean isPlaying() {
        // Both conditions on mPlayer must hold; either one alone reports not playing.
        return mPlayer.u() && mPlayer.q() == 4;
    }

    @Nullable
    AudioPlayerManager.LowdownQualityListener getLowdownQualityListener() {
        return lowdownQualityListener;
    }

    public void setLowdownQualityListener(@Nullable AudioPlayerManager.LowdownQualityListener lowdownQualityListener) {
        this.lowdownQualityListener = lowdownQualityListener;
    }

    @Override
    protected void onBufferUpdateLogic(BaseMediaPlayer mediaPlayer, int buffer) {
    }

    @Override
    protected void onClose(boolean withFade) {
        // super.onStop is reached twice here, directly and again inside stopLogic, before the
        // component is closed.
        super.onClose(withFade);
        super.onStop();
        stopLogic();
        mPlayer.C();
        if (playComponent != null) {
            playComponent.onClose(withFade);
        }
        // Cleared last so the component's onClose above can still run while the context is set.
        mContext = null;
    }

    @Override
    protected void onCompletionLogic(BaseMediaPlayer mediaPlayer) {
        super.onCompletionLogic(mediaPlayer);
        if (playComponent != null) {
            playComponent.onCompleted();
        }
    }

    @Override
    protected void onErrorLogic(BaseMediaPlayer mediaPlayer, int what, int extra) {
        if (playComponent != null) {
            playComponent.onError(what, extra);
        }
    }

    @Override
    protected void onPause() {
        // Before preparation nothing is sent to mPlayer, the component or the base class; the
        // pending flag makes onPrepared call this method again instead of starting playback.
        if (isPrepared()) {
            mPlayer.y();
        } else {
            SDKLogEx.getInstance().fine(TAG, "onPause when is not prepare");
            pausePending.set(true);
            return;
        }

        if (playComponent != null) {
            playComponent.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onPlay() {
        // The base class is notified before the prepared check, so its bookkeeping runs even when
        // playback is refused.
        super.onPlay();

        if (!isPrepared()) {
            SDKLogEx.getInstance().error(TAG, "[onPlay] illegalState: player is not prepared!");
            return;
        }

        mPlayer.a0();

        if (playComponent != null) {
            playComponent.onPlay();
        }
    }



    @Override
    protected int onPrepare() {
        super.onPrepare();

        try {
            // The factory stores the chosen component in playComponent; if no component was
            // created, the null check below skips the prepare hook.
            mPlayer.L(new UriDataSourceFactory());
            enablePlayStuckTraceWatchIfNeed();
        } catch (DataSourceException e) {
            SDKLogEx.getInstance().warn(TAG, "[onPrepare] failed to setDataSource!", e);
            // Error code -10 maps to result 2, -9 to 68, and any other data source failure to 39;
            // 0 means success.
            if (e.getErrorCode() == -10) {
                return 2;
            } else if (e.getErrorCode() == -9) {
                return 68;
            }
            return 39;

        }

        if (playComponent != null) {
            playComponent.onPrepare();
        }

        try {
            // Stamped immediately before mPlayer.A() so getBufferTime measures from this call to
            // onPrepared.
            this.prepareStartTime = System.currentTimeMillis();
            mPlayer.A();
        } catch (IOException e) {
            SDKLogEx.getInstance().warn(TAG, "[onPrepare] failed to prepare player!", e);
            return 39;
        }

        return 0;
    }

    @Override
    protected boolean onPrepared() {
        super.onPrepared();
        preparedTime = System.currentTimeMillis();
        // Honors a pause requested before preparation finished; otherwise playback starts
        // automatically.
        if (pausePending.get()) {
            onPause();
        } else {
            onPlay();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isPrepared()) {
            SDKLogEx.getInstance().error(TAG, "[onResume] illegalState: player is not prepared!");
            return;
        }

        // Declines to resume while audio focus is lost, leaving playback paused without notifying
        // the component.
        if (AudioFocusListener.getInstance(mContext).isPausedForFocusLoss()) {
            SDKLogEx.getInstance().info(TAG, "[onResume] illegalState: audio focus loss");
            return;
        }

        mPlayer.a0();

        if (playComponent != null) {
            playComponent.onResume();
        }
    }

    @Override
    protected void onStop() {
        // Unlike stopLogic, this calls mPlayer.d0() whatever the play state, then notifies the
        // component before the base class.
        mPlayer.d0();
        if (playComponent != null) {
            playComponent.onStop();
        }
        super.onStop();
    }

    /**
     * Same deferral as onPause, but it also does nothing once playback has completed and calls
     * mPlayer.z() rather than mPlayer.y().
     */
    @Override
    protected void pauseRealTime() {
        if (isPrepared()) {
            // 7: playback completed
            if (getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_PLAYBACKCOMPLETED) {
                SDKLogEx.getInstance().fine(TAG, "playerPauseRealTime is play Completed");
                return;
            }
            mPlayer.z();
        } else {
            SDKLogEx.getInstance().fine(TAG, "onPause when is not prepare");
            pausePending.set(true);
            return;
        }

        if (playComponent != null) {
            playComponent.onPause();
        }

        super.pauseRealTime();
    }

    @Override
    protected void retryDownload() {
    }

    @Override
    protected long seek(int position) {
        // Returns the requested position as given, not a position read back from mPlayer.
        mPlayer.F(position);
        if (playComponent != null) {
            playComponent.onSeek(position);
        }
        return position;
    }

    private class UriDataSourceFactory implements IDataSourceFactory {

        @NonNull
        @Override
        public IDataSource createDataSource() throws DataSourceException {
            String uriString = getPlayArgs().bundle.getString("uri");
            IDataSource dataSource;
            if (TextUtils.isEmpty(uriString)
                    || getPlayArgs().bundle.getBoolean("IS_P2P_PLAY_PATH", false)) {
                String provider = getPlayArgs().source;
                // Only the "QQMusicSource" provider, which the constructor sets, can build an
                // online source without a URI.
                if (!provider.equals("QQMusicSource")) {
                    throw new DataSourceException(-1, "Unsupported provider: " + provider, null);
                }
                SDKLogEx.getInstance().error(TAG, "[createDataSource] empty uri. try play online with provider: " + provider);
                dataSource = createOnlineDataSource(getPlayArgs());
            } else {
                Uri uri;
                try {
                    uri = Uri.parse(uriString);
                } catch (Exception e) {
                    throw new DataSourceException(-5, "failed to parse source uri!", e);
                }
                if (uri == null) {
                    throw new DataSourceException(-5, "uri is null!!!", new NullPointerException());
                }
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    dataSource = createLocalDataSource(uri);
                } else {
                    // Scheme strings are compared exactly, so a scheme spelled in another letter
                    // case falls through to the unsupported-schema error.
                    switch (scheme) {
                        case "android.resource":
                        case "file":
                            dataSource = createLocalDataSource(uri);
                            break;

                        case "http":
                        case "https":
                            dataSource = createOnlineDataSource(getPlayArgs());
                            break;
                        case "content":
                            dataSource = createUriDataSource(uri);
                            break;

                        default:
                            throw new DataSourceException(-1, "Unsupported schema: " + scheme, null);
                    }
                }
            }

            return dataSource;
        }

        @Nullable
        @Override
        public INativeDataSource createNativeDataSource() {
            // Only Java-side data sources are offered; this method returns null.
            return null;
        }

        @NonNull
        private IDataSource createLocalDataSource(@NonNull Uri uri) throws DataSourceException {
            // For file URIs only the path part is used; for android.resource or scheme-less URIs
            // the whole URI string is treated as the file path.
            File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
            // File.length() yields 0 for a missing file, so both lengths read zero in that case.
            bufferLen = totalLen = file.length();
            int cryptoMethod = SongCryptoBusiness.getPathCryptoFlag(file.getAbsolutePath());
            SDKLogEx.getInstance().error(TAG, String.format("[createLocalDataSource] crypto method for file [%s] is [%d]", file.getAbsolutePath(), cryptoMethod));
            // The crypto flag picks the component: 1 selects the encrypted-file component, while
            // 0, 2, 3 and 4 share the local component and receive the flag; any other value fails
            // with code -1.
            switch (cryptoMethod) {
                case 1:
                    playComponent = new EfePlayComponent(DataSourcePlayer.this, getPlayArgs(), file);
                    return playComponent.createDataSource();
                case 0:
                case 2:
                case 3:
                case 4:
                    playComponent = new LocalPlayComponent(DataSourcePlayer.this, uri, mContext, cryptoMethod);
                    return playComponent.createDataSource();
                default:
                    throw new DataSourceException(-1, "unknown encrypt method: " + cryptoMethod, null);
            }
        }

        @NonNull
        private IDataSource createOnlineDataSource(@NonNull PlayArgs playArgs) throws DataSourceException {
            OnlinePlayComponent.EventListener eventListener = new OnlinePlayComponent.EventListener() {
                @Override
                public boolean requestRestart(OnlinePlayComponent onlinePlayComponent) {
                    SDKLogEx.getInstance().error(TAG, "[requestRestart] enter.");
                    boolean result = false;
                    try {
                        playComponent = onlinePlayComponent;
                        if (playComponent != null) {
                            playComponent.onPrepare();
                        }
                        mPlayer.d0();
                        mPlayer.C();
                        // The factory reads playComponent when mPlayer asks for a source, so it
                        // delegates to whichever component is current at that moment.
                        mPlayer.L(new IDataSourceFactory() {
                            @NonNull
                            @Override
                            public IDataSource createDataSource() throws DataSourceException {
                                return playComponent.createDataSource();
                            }

                            @Nullable
                            @Override
                            public INativeDataSource createNativeDataSource() {
                                return null;
                            }
                        });
                        // Restarting resets the preparation clock; until onPrepared runs again,
                        // getBufferTime clamps to zero.
                        prepareStartTime = System.currentTimeMillis();
                        mPlayer.A();
                        result = true;
                    } catch (IllegalStateException | IOException e) {
                        SDKLogEx.getInstance().warn(TAG, "[requestRestart] failed to prepare player!", e);
                    }

                    return result;
                }
            };
            // Created with the restart listener above, so the component can later ask this player
            // to re-prepare with a replacement component.
            playComponent = new OnlinePlayComponent(eventListener, DataSourcePlayer.this, playArgs, false);
            return playComponent.createDataSource();
        }

        @NonNull
        private IDataSource createUriDataSource(@NonNull Uri uri) throws DataSourceException {
            playComponent = new UriPlayComponent(mContext, DataSourcePlayer.this, uri);
            return playComponent.createDataSource();
        }
    }
}
