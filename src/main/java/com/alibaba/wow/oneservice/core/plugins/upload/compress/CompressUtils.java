/*
 * Compresses one video at a time on a background thread and reports its state to a listener on the
 * main thread. compressVideo sends a start message, then reports success at once when a compressed
 * copy already exists or the video strategy says no compression is needed. Otherwise it queues
 * work on a single-thread executor that reads the source size and bitrate, picks an integer
 * divisor and runs the video processor with a lowered bitrate into a unique file under the cache
 * directory. Start, progress, success and error all travel as messages through the handler, which
 * passes them to the weakly held listener.
 */
package com.alibaba.wow.oneservice.core.plugins.upload.compress;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.ailabs.tg.mediacore.VideoProgressListener;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.document.FileUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.core.plugins.upload.VideoFile;
import com.alibaba.wow.oneservice.core.plugins.upload.listener.ICompressListener;
import com.alibaba.wow.oneservice.core.plugins.upload.listener.ICompressStrategy;
import com.hw.videoprocessor.VideoProcessor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CompressUtils
 */
public class CompressUtils {

    private static final String TAG = CompressUtils.class.getSimpleName();

    /**
     * With a single worker, queued compressions run one after another in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CompressSateNotifyHandler handler;
    private String cacheDir;

    private final ICompressStrategy strategy;


    public CompressUtils(ICompressListener compressListener) {
        handler = new CompressSateNotifyHandler(compressListener);
        cacheDir = WowApp.getApplication().getExternalCacheDir() + "/uploader";
        // The strategy is read once here, so later config updates do not change it for this
        // instance.
        strategy = CommunityStrategyFactory.getInstance().createVideoStrategy();
    }


    /**
     * 压缩视频
     *
     * @param videoFile 待压缩的视频
     */
    public void compressVideo(VideoFile videoFile) {
        final String videoFileId = videoFile.getOriginalId();
        // Start is sent even when the method then returns early without compressing.
        handler.sendMessage(handler.obtainMessage(CompressSateNotifyHandler.MSG_START, videoFileId));
        String localPath = videoFile.getCompressPath();
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            LogUtils.debug(TAG, "compressVideo : file.exists() videoFileId = " + videoFileId);
            handler.sendMessage(handler.obtainMessage(CompressSateNotifyHandler.MSG_EXISTS, videoFileId));
            return;
        }

        // With the default video config, this skips files of 50 MB (52,428,800 bytes) or less. It
        // skips any file when the switch is off or the ratio is not above zero.
        if (!strategy.needCompress(videoFile.getSize())) {
            LogUtils.debug(TAG, "compressVideo : file.size < 50m videoFileId = " + videoFileId);
            //压缩完成
            handler.sendMessage(handler.obtainMessage(CompressSateNotifyHandler.MSG_EXISTS, videoFileId));
            return;
        }

        // Captured before queueing, so the reported time includes any wait behind earlier
        // compressions.
        final long startTime = System.currentTimeMillis();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //被压缩的源文件路径
                    String filePath = videoFile.getOriginalPath();

                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(filePath);
                    // A missing metadata value makes parseInt throw, and that ends in the error
                    // message below.
                    int originWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int originHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                    //视频的比特率
                    int bitrate = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

                    LogUtils.debug(TAG, "originWidth=" + originWidth + " originHeight==" + originHeight + " bitrate==" + bitrate);

                    //压缩目录
                    File dir = new File(cacheDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    //拿到一个不重复的路径
                    String nameSuffix = "cut_video_" + videoFile.getOriginalPath().hashCode();
                    File tempFile = new File(dir, nameSuffix + ".mp4");
                    // Adds a counter until the name is free, giving cut_video_<hash>.mp4, then
                    // cut_video_<hash>1.mp4, then cut_video_<hash>2.mp4.
                    for (int i = 1; tempFile.exists(); i++) {
                        tempFile = new File(dir, nameSuffix + i + ".mp4");
                    }

                    final String compressPath = tempFile.getAbsolutePath();
                    LogUtils.debug(TAG, "FilePath=" + compressPath);

                    long targetSize = strategy.getHighestBytes();
                    // Turns the ratio into an integer divisor: 0.5 gives 10 / 5.0 = 2, and 0.8
                    // gives 10 / 8.0 = 1.25, truncated to 1.
                    int ratio = (int) (10L / (10 * strategy.getRatio()));
                    try {
                        //增大压缩比直到压缩后的大小不超过最大值
                        long size = new File(filePath).length();
                        // Raises the divisor until the source size divided by it fits the highest
                        // size. With divisor 2 and a 500 MB limit, a 1200 MB file gives 600 MB, so
                        // the divisor becomes 3 and gives 400 MB.
                        while (size / ratio > targetSize) {
                            ratio++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int outHeight = originHeight;
                    int outWidth = originWidth;
                    // Resolution is kept and only the bitrate is divided; for example, 8,000,000
                    // with divisor 3 gives 2,666,666.
                    int outBitrate = bitrate / ratio;

                    //处理
                    VideoProcessor.f(WowApp.getApplication())
                            .x(filePath)
                            .y(outHeight)
                            .z(outWidth)
                            .p(outBitrate)
                            .A(compressPath)
                            .C(new VideoProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            LogUtils.error(TAG, "video compress progress: " + progress);
                            // Progress from 0 to 1 is sent as 0 to 100 in arg1, with the file id
                            // as obj.
                            handler.sendMessage(handler.obtainMessage(CompressSateNotifyHandler.MSG_PROGRESS, (int) (progress * 100), 0, videoFileId));
                        }

                        @Override
                        public void onSuccess() {
                            long costTime = System.currentTimeMillis() - startTime;
                            LogUtils.debug(TAG, "compressTime: " + costTime);
                            // Storing the path lets a later call for the same file take the exists
                            // branch instead of compressing again, as long as the file is still
                            // there.
                            videoFile.setCompressPath(compressPath);
                            // Here obj is the output path, while the early returns above send the
                            // file id.
                            handler.sendMessage(handler.obtainMessage(CompressSateNotifyHandler.MSG_EXISTS, compressPath));
                        }
                    }).B();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown inside this runnable is reported as a single error that
                    // carries the file id.
                    handler.sendMessage(handler.obtainMessage(CompressSateNotifyHandler.MSG_ERROR, videoFileId));
                }
            }
        });
    }

    /**
     * 删除本地压缩文件并移除所有消息
     */
    public void release() {

        //清空目录
        FileUtils.deleteDir(cacheDir);

        //移除所有的handler消息
        handler.removeCallbacksAndMessages(null);
    }


    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Delivers compression events to the listener on the main looper. obj is always a String, and
     * arg1 carries progress.
     */
    private static class CompressSateNotifyHandler extends Handler {

        static final int MSG_START = 1;
        static final int MSG_EXISTS = 2;
        static final int MSG_ERROR = 3;
        static final int MSG_PROGRESS = 4;

        /**
         * The reference is weak so the handler does not keep the listener alive; once the listener
         * is collected, messages are dropped.
         */
        private final WeakReference<ICompressListener> listenerRef;

        public CompressSateNotifyHandler(ICompressListener listener) {
            super(Looper.getMainLooper());
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listenerRef == null || listenerRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START:
                    listenerRef.get().onStart((String) msg.obj);
                    break;
                case MSG_EXISTS:
                    listenerRef.get().onSuccess((String) msg.obj);
                    break;
                case MSG_ERROR:
                    listenerRef.get().onError((String) msg.obj);
                    break;
                case MSG_PROGRESS:
                    listenerRef.get().onProgress((String) msg.obj,msg.arg1);
                    break;
            }
        }
    }


}
