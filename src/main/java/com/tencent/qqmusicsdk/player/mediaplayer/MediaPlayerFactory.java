package com.tencent.qqmusicsdk.player.mediaplayer;

import android.text.TextUtils;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioRecognition;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.CommonPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.codec.extradecoder.SonyIaConfigManager;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.storage.FileNameUtil;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.protocol.AudioConfig;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.File;

public class MediaPlayerFactory {
    private static final String TAG = "MediaPlayerFactory";

    /**
     * 解码方式：硬解、软解、自动
     */
    public static final int DECODER_TYPE_HARDWARE = 1;
    public static final int DECODER_TYPE_SOFTWARE = 2;
    public static final int DECODER_TYPE_AUTO = 3;

    /**
     * 透传
     */
    public static final int DOLBY_DECODE_TYPE_PASSTHROUGH = 1;

    /**
     * These two flags are what chooseMediaPlayer returns; with these defaults, false keeps
     * CommonPlayer and true makes useHardwareDecoder pick the system player.
     */
    public static boolean USE_QQ_MEDIAPLAYER = false;//选择QQMusicComponents Decoder
    public static boolean USE_SYSTEM_MEDIAPLAYER = true;//选择系统Decoder

    //根据url或filepath后缀是否需要进行格式识别
    private static boolean needRecognitionAudioFormatByExtensions(String filePath) {
        if (FileConfig.isEncryptedQmcFile(filePath)) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions isEncryptFile filePath:" + filePath);
            return false;
        }
        if (FileConfig.isEncryptedMusicFile(filePath)) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions isEKeyEncryptFile filePath:" + filePath);
            return false;
        }
        if (filePath.endsWith(".qmcra")) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions is360ra file filePath:" + filePath);
            return false;
        }
        if (filePath.startsWith("content")) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions startsWith content");
            return false;
        }
        return true;
    }

    // 本地文件经格式识别后为UNSUPPORT或无法识别时，选择系统播放器
    private static boolean chooseMediaPlayer(SongInfomation songInfomation, int bitRate) {
        // The system player is only picked for an existing local file whose AudioRecognition.e
        // result is null or UNSUPPORT. For example, an existing file reported as UNSUPPORT returns
        // USE_SYSTEM_MEDIAPLAYER, which makes useHardwareDecoder true. An empty path, a missing
        // file or a skipped check returns USE_QQ_MEDIAPLAYER.
        String filePath = songInfomation.getFilePath();
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || !needRecognitionAudioFormatByExtensions(filePath)) {
            return USE_QQ_MEDIAPLAYER;
        }
        AudioFormat.AudioType audioType = AudioRecognition.e(filePath);
        if (audioType != null && audioType != AudioFormat.AudioType.UNSUPPORT) {
            return USE_QQ_MEDIAPLAYER;
        } else {
            return USE_SYSTEM_MEDIAPLAYER;
        }
    }

    private static boolean isPreferMediaCodecDecode(SongInfomation songInfomation, int bitRate) {
        // Checks run in order and stop at the first match: the song's own flag, then bit rates
        // 4000, 4100 and 4200, then the file extension compared ignoring case. So "song.WAV" at
        // any other bit rate returns true, and a path with no extension returns false.
        if (songInfomation.isPreferMediaCodecDecode()) {
            MLog.info(TAG, "isPreferMediaCodecDecode from songInfomation param");
            return true;
        } else if (bitRate == 4000 || bitRate == 4200 || bitRate == 4100) {
            MLog.info(TAG, "isPreferMediaCodecDecode bitType match, bitType = " + bitRate);
            return true;
        } else {
            String strExtension = FileNameUtil.getExtension(songInfomation.getFilePath());
            if (TextUtils.isEmpty(strExtension)) {
                return false;
            }
            if (strExtension.equalsIgnoreCase("m4a")
                    || strExtension.equalsIgnoreCase("mp4")
                    || strExtension.equalsIgnoreCase("acc")
                    || strExtension.equalsIgnoreCase("wav")) {
                return true;
            }
            return false;
        }

    }

    public static boolean isPreferMediaCodecDecode(AudioFormat.AudioType audioType) {
        // Unlike the path-based overload, an UNSUPPORT type counts as preferring MediaCodec here.
        if (audioType == AudioFormat.AudioType.M4A || audioType == AudioFormat.AudioType.MP4 || audioType == AudioFormat.AudioType.AAC || audioType == AudioFormat.AudioType.WAV || audioType == AudioFormat.AudioType.UNSUPPORT) {
            return true;
        }
        return false;
    }

    private static boolean isTvDolbyUseHardwareDecoder(int bitRate) {
        // All conditions must hold: TV platform, a Dolby decode type (0 when unset) equal to
        // passthrough, bit rate 4000 with Dolby available, and the service reporting HDMI Dolby
        // support.
        if (!QQMusicConfigNew.isTvPlatform()) {
            return false;
        }
        if (ConfigPreferences.getInstance().getDolbyDecodeType(0) != DOLBY_DECODE_TYPE_PASSTHROUGH) {
            MLog.debug(TAG, "isTvDolbyUseHardwareDecoder not passthrough");
            return false;
        }
        boolean bDolbyPlayer = bitRate == 4000 && DolbyUtil.isDolbyAvailable();
        if (!bDolbyPlayer) {
            return false;
        }
        boolean deviceSupportDolby = false;
        // If the service is absent or the query throws, deviceSupportDolby stays false and this
        // check does not force the system player.
        try {
            IQQPlayerServiceNew service = QQPlayerServiceNew.getService();
            if (service != null) {
                deviceSupportDolby = service.isHdmiDeviceSupportDolby();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/MediaPlayerFactory", "isTvDolbyUseHardwareDecoder");
            MLog.errorThrowable(TAG, "useHardwareDecoder", e);
        }
        MLog.debug(TAG, "isTvDolbyUseHardwareDecoder isHdmiDeviceSupportDolby = " + deviceSupportDolby);
        return deviceSupportDolby;
    }

    private static boolean useHardwareDecoder(final SongInfomation songInfomation, final int decoderType, final int bitType) {
        // Order matters: the first true check wins, so the chooseMediaPlayer file check only runs
        // when every earlier check said no. DECODER_TYPE_SOFTWARE and DECODER_TYPE_AUTO are not
        // tested directly and fall through to the remaining checks.
        if (PlayerProcessHelper.getInstance().isPlayerActive()) {
            MLog.info(TAG, "useHardwareDecoder decoderType is isHardwareDecode");
            return true;
        }
        if (decoderType == DECODER_TYPE_HARDWARE) {
            MLog.info(TAG, "useHardwareDecoder decoderType is DECODER_TYPE_HARDWARE");
            return true;
        }

        if (bitType == 4800) {
            MLog.info(TAG, "useHardwareDecoder bitType is BIT_RATE_WANOS");
            return true;
        }
        if (QQPlayerServiceNew.getSpecialNeedInterface().needHardDecode(songInfomation)) {
            MLog.info(TAG, "useHardwareDecoder needHardDecode from songInfomation");
            return true;
        }
        if (isTvDolbyUseHardwareDecoder(bitType)) {
            MLog.info(TAG, "useHardwareDecoder isTvDolbyUseHardwareDecoder");
            return true;
        }
        if (chooseMediaPlayer(songInfomation, bitType)) {
            MLog.info(TAG, "useHardwareDecoder chooseMediaPlayer bitType = " + bitType);
            return true;
        }
        return false;
    }

    /**
     * songInfomation must be non-null, as every path reads from it.
     */
    public static BaseMediaPlayer creator(
            final SongInfomation songInfomation,
            final int decoderType,
            final PlayerListenerCallback callBack,
            final int bitRate) {
        BaseMediaPlayer mediaPlayer = null;
        // The system-player branch always passes false for the MediaCodec preference; only the
        // CommonPlayer branch computes one.
        if (useHardwareDecoder(songInfomation, decoderType, bitRate)) {//硬解
            SDKLog.error(TAG, "Use AndroidMediaPlayer 不支持DTS");
            mediaPlayer = makeMediaPlayer(true, false, callBack, songInfomation.is360RA());
        } else {//软解
            boolean isPreferMediaCodecDecode = isPreferMediaCodecDecode(songInfomation, bitRate);
            // -1 means no quality format. It is only passed to Q when MediaCodec decoding is
            // preferred; otherwise it is read just for the log line.
            int mediaCodecExtension = QQPlayerServiceNew.getSpecialNeedInterface().getMediaCodecQualityFormat();
            SDKLog.error(TAG, "Use QQMediaPlayer 支持DTS, isPreferMediaCodecDecode = " + isPreferMediaCodecDecode + ", mediaCodecQualityFormat = " + mediaCodecExtension);
            mediaPlayer = makeMediaPlayer(false, isPreferMediaCodecDecode, callBack, songInfomation.is360RA());
            if (isPreferMediaCodecDecode) {
                if (mediaCodecExtension != -1) {
                    mediaPlayer.Q(mediaCodecExtension);
                }
            }
        }
        // Never null, since both branches of makeMediaPlayer construct a player.
        return mediaPlayer;
    }

    /**
     * 按解码方式创建播放器
     */
    private static BaseMediaPlayer makeMediaPlayer(Boolean isUseSystemDecode, Boolean isPreferMediaCodecDecode, PlayerListenerCallback callBack, Boolean is360ra) {

        BaseMediaPlayer mplayer = null;
        // Each invocation starts a separate thread named with the current time in milliseconds, so
        // two threads started in the same millisecond share a name. The handler supplied by the
        // player is installed before start so uncaught errors reach it.
        QMThreadExecutor executor = (target, uncaughtExceptionHandler) -> {
            String threadName = "audio-player-" + System.currentTimeMillis();
            AudioPlayerThread thread = new AudioPlayerThread(target, threadName);
            thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
            SDKLog.info(TAG, "Thread(" + threadName + ") will start");
            thread.start();
        };
        if (isUseSystemDecode) {
            mplayer = new AndroidMediaPlayer(callBack, executor);
        } else {
            // SonyIaConfigManager holds the speaker setting across players, so while 360RA is
            // enabled it is set on every CommonPlayer creation. It is on only for a 360RA song on
            // a device passing the IAHelper check and off otherwise, so one song's setting does
            // not carry into the next. When 360RA is disabled it is left as it was.
            if (AudioConfig.enable360RA()) {
                if (is360ra && IAHelper.INSTANCE.isXiaoMiSpecialHT()) {
                    SonyIaConfigManager.getInstance().setUseSpkConfig(true);
                    SDKLog.info(TAG, "turn on 5.1 special");
                } else {
                    SonyIaConfigManager.getInstance().setUseSpkConfig(false);
                    SDKLog.info(TAG, "turn off 5.1 special");
                }
            }
            mplayer = new CommonPlayer(callBack, null, isPreferMediaCodecDecode, executor);
        }
        return mplayer;
    }
}
