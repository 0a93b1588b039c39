/*
 * Sends JPEG jobs and default-image requests to a bound remote processor service, and builds an
 * output image locally if that service dies during a job. Each process overload marks this
 * instance as the static active processor, binds or reuses the service, records the job's input
 * directory, output paths and token, and then makes the remote call. When a death notice reaches
 * the active instance, a task on the shared fallback executor copies the newest *_pic.jpg into the
 * first output path. Failing that, it copies the newest BASE_ jpg or converts the newest BASE_
 * heic there, and it reports the result through the listener. The job fields and the fallback flag
 * are set before the remote call, so the death handler always sees the current job.
 */
package com.sytara.algoprocessor.core.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sytara.algoprocessor.IProcessor;
import com.sytara.algoprocessor.core.data.ImageInputInfo;
import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.utils.ExifInterface;
import com.sytara.algoprocessor.core.utils.ExifTool;
import com.sytara.algoprocessor.core.utils.FileUtil;
import com.sytara.algoprocessor.core.utils.HeicDecoder;
import com.sytara.algoprocessor.core.utils.JsonFileReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * JpegProcessor
 * <p>
 * 专门处理 JPEG 的 Java 端处理器。
 * <p>
 * 使用说明：
 * process(Bundle)，传递 token、dir(输入目录), outPaths(输出文件路径)
 * - binderDied() 中视为子进程异常，进入 fallback：
 * → 优先拷贝输入目录中的 *_pic.jpg；
 * → 否则使用 BASE_ 开头的 jpg 或 heic 生成输出图片。
 */
public class ImageProcessor extends BaseProcessor {
    private static final String TAG = "JpegProcessor";
    /**
     * Input directory, output paths and token of the most recently submitted job; the fallback
     * rebuilds its output from these.
     */
    private String mLastInputPath;
    private List<String> mLastOutputPaths;
    private String mLastToken;
    /**
     * Cleared by each process overload and set by the first death notice that gets past the active
     * check, so one job starts its fallback at most once.
     */
    private boolean mFallbackTriggered = false;

    public ImageProcessor(Context context, ProcessorListener callback) {
        super(context, callback);
    }

    /**
     * Returns false when no service can be bound or the remote call throws a RemoteException;
     * otherwise it returns whatever the service returns.
     */
    public boolean process(String dir, List<String> outPaths, String token) {
        // Claims the class-wide active slot under the class lock, so binderDied on any other
        // processor instance is ignored.
        synchronized (BaseProcessor.class) {
            sActiveProcessor = this;
        }

        mProcessor = getOrBindService();
        if (mProcessor == null) {
            return false;
        }

        try {

            // Recorded before the remote call, so a death during or after the call still finds
            // this job's paths.
            mLastInputPath = dir;
            mLastOutputPaths = outPaths;
            mLastToken = token;
            mFallbackTriggered = false;

            return mProcessor.processJpeg(mProcessorId, dir, outPaths, token);
        } catch (RemoteException e) {
            Log.e(TAG, "error!!! process " + token + ", " + e.getMessage());
        }
        return false;
    }

    /**
     * 执行 JPEG 处理任务，根据比例等信息合成图片
     *
     * @param param 必须包含的字段：
     *              - ProcessParams.DIR (String)  输入文件目录
     *              - ProcessParams.TOKEN (String)  输入文件token
     *              - ProcessParams.WATERMARK_TYPE (int) 水印id
     *              - ProcessParams.OUT_PATHS (List<String>) 输出文件路径
     *              可选字段：
     *              - ProcessParams.DELAY_NUM (int)  图片延迟
     *              - ProcessParams.OUTPUT_IMAGE_TYPE (int)  输出图片类型, 0: JPEG, 1: HEIC
     *              - ProcessParams.OUTPUT_WIDTH (int) 输出图片宽度
     *              - ProcessParams.OUTPUT_HEIGHT (int) 输出图片长度
     *              - ProcessParams.LDC_PATH (String) ldc资源目录
     * @return 成功提交返回 true, 否则 false, 结果到 ProcessorListener 回调中
     */
    public boolean process(@NonNull Bundle param) {
        // Same flow as the explicit-argument overload, but the whole Bundle is forwarded to the
        // service.
        synchronized (BaseProcessor.class) {
            sActiveProcessor = this;
        }

        mProcessor = getOrBindService();
        if (mProcessor == null) {
            return false;
        }

        try {
            // Only DIR, OUT_PATHS and TOKEN are copied locally for the fallback; the other keys
            // reach the service inside the Bundle unchanged.
            mLastInputPath = param.getString(ProcessParams.DIR);
            mLastOutputPaths = param.getStringArrayList(ProcessParams.OUT_PATHS);
            mLastToken = param.getString(ProcessParams.TOKEN);
            mFallbackTriggered = false;

            return mProcessor.processJpegBundle(mProcessorId, param);
        } catch (RemoteException e) {
            Log.e(TAG, "error!!! process " + param.getString(ProcessParams.TOKEN) + ", " + e.getMessage());
        }
        return false;
    }


    @Override
    public void binderDied() {
        // The base handling runs first, even when this instance is not the active one.
        super.binderDied();
        synchronized (BaseProcessor.class) {
            // A different processor claimed the active slot after this one, so this instance does
            // not recover the job.
            if (sActiveProcessor != this) {
                Log.w(TAG, "binderDied ignored for inactive processor: " + getClass().getSimpleName());
                return;
            }
        }

        // The flag stops a repeated death notice from starting a second fallback for the same job.
        if (!mFallbackTriggered) {
            mFallbackTriggered = true;
            // With no listener there is nowhere to report, so the fallback is dropped while the
            // flag stays set.
            if (mListener == null) {
                return;
            }
            Log.e(TAG, "ImageProcessor: processor service died, fallback activated.");

            // Without an input directory or at least one output path there is nothing to rebuild
            // from, so failure is reported at once.
            if (TextUtils.isEmpty(mLastInputPath) || mLastOutputPaths == null || mLastOutputPaths.isEmpty()) {
                Log.e(TAG, "Fallback skipped: invalid input or output path.");
                mListener.onProcessSequenceFailed(mLastToken, 30, "Processor service crashed unexpectedly");
                return;
            }

            // Copies the fields into locals so the background task keeps this job's values even if
            // a new process call overwrites the fields.
            final String mLastInputPath = this.mLastInputPath;
            final List<String> mLastOutputPaths = this.mLastOutputPaths;
            final String mLastToken = this.mLastToken;
            sFallbackExecutor.execute(() -> {
                try {
                    // The metadata is read up front, but only the HEIC branch uses it, for the
                    // frame size and the EXIF values.
                    ImageInputInfo jpegInfo = JsonFileReader.readJsonFromFolder(mLastInputPath, null, ImageInputInfo.class);

                    OutputFileInfo outputFileInfo = new OutputFileInfo();
                    File inDir = new File(mLastInputPath);
                    if (!inDir.exists() || !inDir.isDirectory()) {
                        Log.e(TAG, "Fallback failed: input path is not a valid directory.");
                        mListener.onProcessSequenceFailed(mLastToken, 30, "Processor service crashed unexpectedly");
                        return;
                    }

                    // Only the first output path is written; any further paths in the list are
                    // left untouched.
                    String outFilePath = mLastOutputPaths.get(0);
                    File outFile = new File(outFilePath);
                    File parent = outFile.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();

                    // A *_pic.jpg wins, and the BASE_ search only runs when none exists. Both
                    // patterns must match the whole file name and are case-sensitive, so
                    // 'a_pic.JPG' matches neither.
                    File jpgFile = findFileByPattern(inDir, ".*_pic\\.jpg$");
                    File baseFile = null;

                    if (jpgFile == null) {
                        baseFile = findFileByPattern(inDir, "^BASE_.*\\.(jpg|heic)$");
                    }

                    // On the copy paths the listener receives a freshly constructed OutputFileInfo
                    // that nothing here fills in.
                    if (jpgFile != null) {
                        copyFile(jpgFile, outFile);
                        mListener.onProcessSequenceCompleted(mLastToken, 30, "Image processor service crashed unexpectedly", outputFileInfo);
                    } else if (baseFile != null) {
                        if (baseFile.getName().toLowerCase().endsWith(".jpg")) {
                            copyFile(baseFile, outFile);
                            mListener.onProcessSequenceCompleted(mLastToken, 30, "Image processor service crashed unexpectedly", outputFileInfo);
                        } else if (baseFile.getName().toLowerCase().endsWith(".heic")) {
                            // The HEIC is decoded to NV21 and re-encoded as JPEG at the metadata's
                            // width and height. EXIF built from the same metadata is then written
                            // into the bytes before they are saved.
                            byte[] nv21 = HeicDecoder.decodeHeicToNV21(baseFile.getAbsolutePath(), 0, 0, 0, 0);
                            // Without metadata the frame size is unknown, so the HEIC case reports
                            // failure.
                            if (jpegInfo != null) {
                                byte[] src = FileUtil.toJpeg(nv21, jpegInfo.width, jpegInfo.height);
                                if (null != src) {
                                    ExifInterface exif = null;
                                    try {
                                        exif = new ExifInterface(new ByteArrayInputStream(src));
                                    } catch (IOException e) {
                                        Log.e(TAG, "error!!! create exif failed");
                                    }

                                    ExifTool.ExifInfo exifInfoG = ExifTool.ExifInfo.fromMetaObject(jpegInfo);
                                    if (null != exif) {
                                        ExifTool.writeExif(exif, exifInfoG);
                                        byte[] exifData = ExifTool.saveExif(exif, src);
                                        FileUtil.writeFully(exifData, outFile.getAbsolutePath());
                                        mListener.onProcessSequenceCompleted(mLastToken, 30, "Image processor service crashed unexpectedly", outputFileInfo);
                                    }
                                }
                            } else {
                                mListener.onProcessSequenceFailed(mLastToken, 30, "Processor service crashed unexpectedly");
                            }
                        }
                    } else {
                        Log.e(TAG, "Fallback failed: no matching image found in " + inDir.getAbsolutePath());
                        mListener.onProcessSequenceFailed(mLastToken, 30, "Processor service crashed unexpectedly");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Fallback copy error: " + ex.getMessage());
                    mListener.onProcessSequenceFailed(mLastToken, 30, "Processor service crashed unexpectedly");
                }
            });
        }
    }

    /**
     * 合成默认图片
     *
     * @param param 必须包含的字段：
     *              - ProcessParams.WATERMARK_TYPE (int) 水印id
     *              - ProcessParams.OUT_PATH (String) 输出文件路径
     *              可选字段：
     *              - ProcessParams.LDC_PATH (String) ldc资源目录
     * @return 成功提交返回 true, 否则 false
     */
    public boolean genDefaultImage(Bundle param) {
        // Forwards the Bundle as is and records no input or output paths for the fallback.
        synchronized (BaseProcessor.class) {
            sActiveProcessor = this;
        }

        mProcessor = getOrBindService();
        if (mProcessor == null) {
            return false;
        }

        try {
            return mProcessor.genDefaultImage(mProcessorId, param);
        } catch (RemoteException e) {
            Log.e(TAG, "error!!! genDefaultImage " + param.getString(ProcessParams.TOKEN) + ", " + e.getMessage());
        }
        return false;
    }

    /**
     * 解 HEIC 并转换为 JPEG 文件输出
     *
     * @param heicPath 输入文件路径
     * @param jpegPath 输出文件路径
     */
    public static void heicToJpg(String heicPath, String jpegPath, int width, int height) {
        // Static helper that needs no service. It writes a JPEG only when the decode succeeds and
        // the NV21 length matches the given size; otherwise it logs and returns without writing.
        byte[] nv21 = HeicDecoder.decodeHeicToNV21(heicPath, 0, 0, 0, 0);
        if (nv21 == null) {
            Log.e(TAG, "decode HEIC failed: data null");
            return;
        }

        // NV21 holds a full luma plane plus a half-size chroma plane, so a 4000x3000 frame must
        // decode to 4000*3000*3/2 = 18,000,000 bytes.
        int expected = width * height * 3 / 2;
        if (nv21.length != expected) {
            Log.e(TAG, "NV21 length mismatch! expected=" + expected + ", real=" + nv21.length);
            return;
        }

        try {
            byte[] jpeg = FileUtil.toJpeg(nv21, width, height);
            if (null != jpeg) {
                FileUtil.writeFully(jpeg, jpegPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src over dst through file channels; opening the output stream truncates any existing
     * dst first.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst); FileChannel inChannel = in.getChannel(); FileChannel outChannel = out.getChannel()) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
    }

    /**
     * Returns the most recently modified file in dir whose whole name matches the regex, or null
     * if nothing matches or the directory cannot be listed. For example, with a_pic.jpg modified
     * at 100 and b_pic.jpg at 200, the descending sort puts b_pic.jpg first and returns it.
     */
    private File findFileByPattern(File dir, String pattern) {
        File[] files = dir.listFiles((d, name) -> name.matches(pattern));
        if (files != null && files.length > 0) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            return files[0];
        }
        return null;
    }
}
