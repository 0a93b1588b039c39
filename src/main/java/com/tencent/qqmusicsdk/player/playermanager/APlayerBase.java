/*
 * Abstract player layer between APlayer and concrete players. It adds a prepare hook, a collected
 * flag and two private helpers. In onPrepare it records a prepare action in its data reporter,
 * then passes the current song and this player to the listener operator, if one was set through
 * setListenerOperator. The helpers decide whether a source suits offload playback and request a
 * media player's effect listener chains in a fixed order.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer;
import com.tencent.qqmusic.mediaplayer.upstream.FirstBufferAction;
import com.tencent.qqmusic.mediaplayer.upstream.PlayGranularDataReporter;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.audiofeatureanalyzer.AudioFeatureAnalyzeImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffect;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.player.playermanager.offload.OffloadModeManager;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

abstract class APlayerBase extends APlayer implements APlayer.Collectable {
    /**
     * Null until setListenerOperator is called; onPrepare skips the callback while it is null.
     */
    protected AudioPlayerManager.AudioListenerOperator listenerOperator = null;

    /**
     * Only ever set to FALSE here; isCollected unboxes it, so it must never become null.
     */
    private Boolean collected = Boolean.FALSE;

    @NonNull
    public PlayGranularDataReporter dataReporter = new PlayGranularDataReporter(this);

    public APlayerBase(Context context, SongInfomation songInfomation, int streamType, String uin, PlayEventListener dbusEventListener, float playSpeed) {
        super(context, songInfomation, streamType, uin, dbusEventListener, playSpeed);
    }

    public void setListenerOperator(AudioPlayerManager.AudioListenerOperator listenerOperator) {
        this.listenerOperator = listenerOperator;
    }

    public boolean isCollected() {
        return this.collected;
    }

    /**
     * Returns false for player types 484 and 485. It also returns false when OffloadModeManager
     * refuses the song and stream type. Otherwise a null or empty data source yields true without
     * checking the extension.
     */
    private boolean shouldUseOffload(int playerType, SongInfomation songInfomation, int streamType, String dataSource) throws Throwable {
        if (playerType == 484 || playerType == 485) {
            return false;
        }

        if (!OffloadModeManager.INSTANCE.canUseOffloadMode(songInfomation, streamType)) {
            return false;
        }

        if (dataSource != null && !dataSource.isEmpty()) {
            final String fileName = Util4File.getFileNameFromUrl(dataSource);
            String extension = FileConfig.getFileExtension(fileName);
            // Most extensions must match exactly, ignoring case, so .MP3 passes and .m4a fails;
            // the last two checks use contains, so any extension holding mgg or mflac passes.
            if (!extension.equalsIgnoreCase(".mp3")
                    && !extension.equalsIgnoreCase(".ogg")
                    && !extension.equalsIgnoreCase(".flac")
                    && !extension.equalsIgnoreCase(".efe")
                    && !extension.equalsIgnoreCase(".mqcc")
                    && !extension.equalsIgnoreCase(".qmc3")
                    && !extension.equalsIgnoreCase(".qmc0")
                    && !extension.equalsIgnoreCase(".qmcflac")
                    && !extension.contains("mgg")
                    && !extension.contains("mflac")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests each effect key's chain with false, in this order: loudness, SuperSound, feature
     * analysis, play speed, super resolution. The returned chains are discarded, so the calls work
     * only through their effect on the player.
     */
    private void setAudioPostProcessOrder(BaseMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.getAudioListenerChain(LoudnessInsurer.getAudioEffectKey(), false);
            mediaPlayer.getAudioListenerChain(SuperSoundEffect.getAudioEffectKey(), false);
            mediaPlayer.getAudioListenerChain(AudioFeatureAnalyzeImpl.getAudioEffectKey(), false);
            mediaPlayer.getAudioListenerChain(PlaySpeedListenerImpl.Companion.getTagName(), false);
            mediaPlayer.getAudioListenerChain(SuperResolutionEffect.Companion.getTag(), false);
        }
    }

    /**
     * Subclasses must call this; the prepare action is pushed before the operator runs, and the
     * result is always 0.
     */
    @CallSuper
    @Override
    protected int onPrepare() {
        dataReporter.pushFirstBufferAction(FirstBufferAction.ACTION_ON_PREPARE);
        if (listenerOperator != null) {
            listenerOperator.onOperate(getPlayArgs().songInfo, this);
        }
        return 0;
    }
}
