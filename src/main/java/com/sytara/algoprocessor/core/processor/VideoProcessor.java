/*
 * Sends video sequence jobs and decode, dump, frame-interval and audio settings to the bound
 * remote processor service, and recovers the job locally if that service dies. Each process
 * overload marks this instance active, binds or reuses the service, records the input directory,
 * output path and token, and then calls the service. When a death notice reaches the active
 * instance, a task on the shared fallback executor reprocesses an mp4 from the input directory
 * with VideoCodecUtil. If that fails, it copies the raw mp4 and reports through the listener. The
 * setting methods only forward to the service and record nothing for the fallback.
 */
package com.sytara.algoprocessor.core.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sytara.algoprocessor.IProcessor;
import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.data.VideoInputInfo;
import com.sytara.algoprocessor.core.utils.FileUtil;
import com.sytara.algoprocessor.core.utils.JsonFileReader;
import com.sytara.algoprocessor.core.utils.LogUtil;
import com.sytara.algoprocessor.core.utils.VideoCodecUtil;
import com.sytara.algoprocessor.core.utils.VideoUtils;

import java.io.File;
import java.io.IOException;

/**
 * 视频序列处理
 * <p>
 * 使用说明：
 * process(Bundle)，传递 token、dir(输入目录), outPath(输出文件路径)
 * - binderDied() 中视为子进程异常，进入 fallback：
 * → 使用输入目录中的 mp4 文件重新处理，失败时直接拷贝。
 */

public class VideoProcessor extends BaseProcessor {
    private static final String TAG = "VideoProcessor";
    /**
     * Job fields read by the fallback; only a single output path is kept for video.
     */
    private String mLastInputPath;
    private String mLastOutputPath;
    private String mLastToken;
    /**
     * Cleared by each process overload and set by the first death notice that gets past the active
     * check, so a job's fallback starts at most once.
     */
    private boolean mFallbackTriggered = false;
    public VideoProcessor(Context context, ProcessorListener callback) {
        super(context, callback);
    }

    /**
     * delayedIndex is passed straight to the service. Returns false if binding fails or the remote
     * call throws.
     */
    public boolean process(String sequencePath, String outPath, String token, int delayedIndex) {
        // Claims the class-wide active slot, so binderDied on any other processor instance is
        // ignored.
        synchronized (BaseProcessor.class) {
            sActiveProcessor = this;
        }

        mProcessor = getOrBindService();
        if (mProcessor == null) {
            return false;
        }

        try {
            // Recorded before the remote call, so a death during the call still has this job to
            // recover.
            mLastInputPath = sequencePath;
            mLastOutputPath = outPath;
            mLastToken = token;
            mFallbackTriggered = false;

            return mProcessor.processVideo(mProcessorId, sequencePath, outPath, token, delayedIndex);
        } catch (RemoteException e) {
            Log.e(TAG, "error!!! process " + token + ", " + e.getMessage());
        }
        return false;
    }

    public boolean process(@NonNull Bundle param) {
        synchronized (BaseProcessor.class) {
            sActiveProcessor = this;
        }

        mProcessor = getOrBindService();
        if (mProcessor == null) {
            return false;
        }

        try {
            // The Bundle form reads the single OUT_PATH key, not OUT_PATHS.
            mLastInputPath = param.getString(ProcessParams.DIR);
            mLastOutputPath = param.getString(ProcessParams.OUT_PATH);
            mLastToken = param.getString(ProcessParams.TOKEN);
            mFallbackTriggered = false;

            return mProcessor.processVideoBundle(mProcessorId, param);
        } catch (RemoteException e) {
            Log.e(TAG, "error!!! process " + param.getString(ProcessParams.TOKEN) + ", " + e.getMessage());
        }
        return false;
    }

    public void pauseDecode() {
        // This and each following control method rebinds or reuses the service and silently does
        // nothing when none is available; a RemoteException is logged, not thrown.
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.pauseVideoDecode();
            } catch (RemoteException e) {
                Log.e(TAG, "pauseDecode failed: " + e.getMessage());
            }
        }
    }

    public void resumeDecode() {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.resumeVideoDecode();
            } catch (RemoteException e) {
                Log.e(TAG, "resumeDecode failed: " + e.getMessage());
            }
        }
    }

    /**
     * 调试：配置视频帧 dump
     *
     * @param type VideoDump 类型
     * @param path dump 落地目录
     */
    public void setVideoDump(int type, String path) {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.setVideoDump(type, path);
            } catch (RemoteException e) {
                Log.e(TAG, "error!!! setVideoDump " + e.getMessage());
            }
        }
    }

    /**
     * 设置抽帧间隔
     *
     * @param interval 抽帧间隔
     */
    public void setFrameInterval(int interval) {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.setFrameInterval(interval);
            } catch (RemoteException e) {
                Log.e(TAG, "error!!! setFrameInterval " + e.getMessage());
            }
        }
    }

    /**
     * 设置是否进行音频处理
     *
     * @param enable 是否开启音频处理
     * @param wavPath wav 文件
     * @param videoTime 音频要对齐的视频时间
     * @param alignment 对齐方式
     */
    public void setAudioProcess(boolean enable, String wavPath, float videoTime, int alignment) {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.setAudioProcess(enable, wavPath, videoTime, alignment);
            } catch (RemoteException e) {
                Log.e(TAG, "error!!! setVideoDump " + e.getMessage());
            }
        }
    }

    /**
     * 设置是否开启音频混合
     *
     * @param enableAudioMix 是否开启
     */
    public void setEnableAudioMix(boolean enableAudioMix) {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.setEnableAudioMix(enableAudioMix);
            } catch (RemoteException e) {
                Log.e(TAG, "error!!! setEnableAudioMix " + e.getMessage());
            }
        }
    }



    @Override
    public void binderDied() {
        // The base handling runs first, even when this instance is not the active one.
        super.binderDied();

        synchronized (BaseProcessor.class) {
            if (sActiveProcessor != this) {
                Log.w(TAG, "binderDied ignored for inactive processor: " + getClass().getSimpleName());
                return;
            }
        }

        if (!mFallbackTriggered) {
            mFallbackTriggered = true;
            // No listener means nowhere to report, so the fallback is dropped while the flag stays
            // set.
            if (mListener == null) { return; }
            // LogUtil is set up with the listener and this processor's log level before the
            // fallback logs anything.
            LogUtil.init("", mListener);
            LogUtil.setLogLevel(mLogLevel);
            LogUtil.e(TAG, "VideoProcessor: processor service died, fallback activated.");

            // A missing input or output path ends the fallback at once with a failure report.
            if (TextUtils.isEmpty(mLastInputPath) || TextUtils.isEmpty(mLastOutputPath)) {
                LogUtil.e(TAG, "Fallback skipped: invalid input or output path.");
                mListener.onProcessSequenceFailed(mLastToken, 30, "Processor service crashed unexpectedly");
                return;
            }

            // Locals freeze this job's values for the background task, so a later process call
            // cannot redirect it.
            final String inputPath = mLastInputPath;
            final String outputPath = mLastOutputPath;
            final String token = mLastToken;
            sFallbackExecutor.execute(() -> {
                try {
                    File inDir = new File(inputPath);
                    File outFile = new File(outputPath);
                    VideoCodecUtil codecUtil = new VideoCodecUtil(mContext);
                    // Settings read from cameraconfig.json in the input directory are handed to
                    // the reprocessing step.
                    VideoInputInfo videoInfo = JsonFileReader.readJsonFromFolder(inputPath, "cameraconfig.json", VideoInputInfo.class);

                    // 确保输出目录存在
                    File parent = outFile.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();

                    // 在输入目录中找到一个 .mp4 文件
                    File mp4File = null;
                    // The extension check ignores case, so 'clip.MP4' counts. When several files
                    // match, the first array entry is used, and File.listFiles gives no ordering
                    // guarantee.
                    File[] mp4List = inDir.listFiles((d, name) -> name.toLowerCase().endsWith(".mp4"));
                    if (mp4List != null && mp4List.length > 0) {
                        mp4File = mp4List[0];
                        OutputFileInfo outputFileInfo = null;
                        // The source mp4's duration and frame count seed the reported result; if
                        // they cannot be read, the result stays null and the listener receives
                        // null.
                        VideoUtils.VideoInfo info = VideoUtils.getVideoInfo(mp4File.getAbsolutePath());
                        if (null != info) {
                            outputFileInfo = new OutputFileInfo(info.durationSec, info.frameCount);
                        }

                        LogUtil.i(TAG, "Fallback copying mp4: " + mp4File.getAbsolutePath());
                        // Effectively final copies, so the anonymous callback can capture them.
                        File finalMp4File = mp4File;
                        OutputFileInfo finalOutputFileInfo = outputFileInfo;
                        codecUtil.process(mp4File.getAbsolutePath(),
                                outFile.getAbsolutePath(), token, videoInfo, new VideoCodecUtil.ProcessorCallback() {
                                    @Override
                                    public void onSuccess(OutputFileInfo outputFileInfo) {
                                        // 设置结果信息
                                        if (null != outputFileInfo && null != finalOutputFileInfo) {
                                            finalOutputFileInfo.setScreenProcessResult(outputFileInfo.getScreenProcessResult());
                                            finalOutputFileInfo.setScreenStatus(outputFileInfo.getScreenStatus());
                                            finalOutputFileInfo.setScreenInputCheckMsg(outputFileInfo.getScreenInputCheckMsg());
                                            finalOutputFileInfo.setScreenTraceId(outputFileInfo.getScreenTraceId());
                                        }
                                        mListener.onProcessSequenceCompleted(
                                                token, 30, "Processor service crashed unexpectedly", finalOutputFileInfo);
                                    }

                                    @Override
                                    public void onFailed() {
                                        // When reprocessing fails, the raw mp4 is copied instead.
                                        // Completion is reported only if that copy succeeds;
                                        // otherwise failure is reported.
                                        try {
                                            FileUtil.copyVideoFile(finalMp4File.getAbsolutePath(), outFile.getAbsolutePath());
                                        } catch (IOException e) {
                                            LogUtil.e(TAG, "Fallback copy error: " + e.getMessage());
                                            mListener.onProcessSequenceFailed(token, 30, "Processor service crashed unexpectedly");
                                            return;
                                        }
                                        mListener.onProcessSequenceCompleted(
                                                token, 30, "Processor service crashed unexpectedly", finalOutputFileInfo);
                                    }});
                        // Logged as soon as codecUtil.process returns, independent of which
                        // callback reports the outcome.
                        LogUtil.i(TAG, "Fallback completed -> " + outFile.getAbsolutePath());
                    } else {
                        LogUtil.e(TAG, "Fallback failed: no mp4 file found in " + inDir.getAbsolutePath());
                        // An input directory with no mp4, or one that cannot be listed, ends in a
                        // failure report.
                        mListener.onProcessSequenceFailed(token, 30, "Processor service crashed unexpectedly");
                    }
                } catch (Exception ex) {
                    // Any exception thrown in this task is turned into a failure report.
                    LogUtil.e(TAG, "Fallback error: " + ex.getMessage());
                    mListener.onProcessSequenceFailed(token, 30, "Processor service crashed unexpectedly");
                }
            });
        }
    }
}
