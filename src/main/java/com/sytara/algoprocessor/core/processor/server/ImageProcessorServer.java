/*
 * Queues camera-capture folders and runs each one through a native image algorithm on a single
 * worker looper, then writes JPEG results that carry EXIF, ICC and optional 3A debug data. A
 * process request first checks the output paths. It then scans the folder for sidecar files (ICC,
 * EXIF, mainini, txt, Golden bin, debug bin, gyro, YUV) and either enqueues a ProcessEntry or
 * writes a fallback default image from the folder's _00_ frame. tryHandleNext moves one queued
 * entry into mProcessingEntry and posts handleProcessRequest, which decodes frames to NV21, inits
 * the native handle, processes, writes outputs through processSuccess or the default path, frees
 * the handle and pulls the next entry. The shared state is the queue, its counter mCountL and
 * mProcessingEntry. Finish paths clear mProcessingEntry before calling tryHandleNext, since
 * tryHandleNext does nothing while it is set.
 */
package com.sytara.algoprocessor.core.processor.server;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.sytara.algoprocessor.core.data.ImageInputInfo;
import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.data.ProcessEntry;
import com.sytara.algoprocessor.core.data.ProcessInput;
import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.sytara.algoprocessor.core.data.ScreenProcessResult;
import com.sytara.algoprocessor.core.processor.ProcessParams;
import com.sytara.algoprocessor.core.processor.screenshot.Result;
import com.sytara.algoprocessor.core.processor.screenshot.ScreenShotProcessor;
import com.sytara.algoprocessor.core.utils.ExifInterface;
import com.sytara.algoprocessor.core.utils.ExifTool;
import com.sytara.algoprocessor.core.utils.FileUtil;
import com.sytara.algoprocessor.core.utils.HeicDecoder;
import com.sytara.algoprocessor.core.utils.JpegDecoder;
import com.sytara.algoprocessor.core.utils.JsonFileReader;
import com.sytara.algoprocessor.core.utils.LogUtil;
import com.sytara.algoprocessor.core.utils.LooperHandler;
import com.sytara.algoprocessor.core.utils.MemoryChecker;
import com.sytara.algoprocessor.core.utils.WatermarkUtil;
import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps one entry in progress at a time: mQueue holds waiting ProcessEntry objects, mCountL
 * mirrors its size, and mProcessingEntry is the one on the worker. Within this class each change
 * to mQueue comes with a matching change to mCountL, made under the lock on this object.
 */
public class ImageProcessorServer extends BaseProcessorServer {

    private static final String TAG = "ImServer";

    /**
     * Application context, used by the screen-split input scan and by watermarking; quit sets it
     * to null.
     */
    private Context mContext;

    /**
     * Worker looper on which sendProcessRequest runs handleProcessRequest, so decoding and native
     * calls stay off the caller's thread.
     */
    private final LooperHandler mProcessHandler;

    /**
     * Entry the worker is handling, or null when idle. It is volatile because tryHandleNext reads
     * it outside the lock, from any thread, to return early while a request is in flight.
     */
    private volatile ProcessEntry mProcessingEntry;

    @Override
    public void process(ProcessInput processInput, ProcessOutput processOutput) {
        long handle = processInput.handle;
        if (handle > 0) {
             processNative(handle , processInput , processOutput) ;
        }
    }

    public boolean process(String processorId, String inputPath, List<String> outputPaths, String token) {
        // Short form with no unrevised output and output image type 0, which checkFilePathAndType
        // pairs with jpeg names.
        return process(processorId, inputPath, outputPaths, token, null, 0) ;
    }

    /**
     * 处理图像
     * @param processorId  处理器标识
     * @param inputPath  输入目录
     * @param outputPaths  输出路径列表
     * @param token  流水号，回调中原样返回
     * @param unrevisedPath 原始未修边输出文件路径
     * @param outputImageType 输出图片格式
     */
    public boolean process(String processorId, String inputPath, List<String> outputPaths, String token
            , String unrevisedPath, int outputImageType) {
        // The sequence-started callback fires before any check. The limit, output-type and
        // unrevised-path checks below report only through the log and the false return.
        mListener.onProcessSequenceStarted(processorId, token);
        // 处理输出路径
        if (outputPaths == null || outputPaths.isEmpty()) {
            LogUtil.e(TAG, "output paths are empty");
            mListener.onProcessSequenceFailed(processorId, token, 4, "输出路径不合法");
            return false;
        }
        // Each path must pass checkOutput, so only .jpg and .jpeg names get past here; one bad
        // path fails the whole request.
        for (String outputPath : outputPaths) {
            if (!checkOutput(outputPath)) {
                LogUtil.e(TAG, "invalid output path: " + outputPath);
                mListener.onProcessSequenceFailed(processorId, token, 4, "输出路径不合法");
                return false;
            }
        }

        // The lock covers building and enqueueing the entry, so the limit test and the counter
        // increment cannot interleave with another caller or with tryHandleNext.
        synchronized (this) {
            // An mLimit of zero or below means no limit. mCountL counts only waiting entries,
            // because tryHandleNext decrements it when an entry starts, so the running entry does
            // not count against the limit.
            if (mLimit > 0 && mCountL >= mLimit) {
                LogUtil.e(TAG, "process： exceed limit " + mLimit);
                return false;
            }

            final ProcessEntry entry;
            entry = new ProcessEntry(token);

            entry.processorId = processorId;

            entry.inputPath = inputPath;
            entry.outputPaths = outputPaths;
            entry.dumpPath = mDumpDir;
            entry.outputFileInfo = new OutputFileInfo();
            entry.processorListenerServer = mListener;
            // Watermarking is off for queued requests; processSuccess only watermarks when this
            // value is nonzero.
            entry.watermarkType = 0;
            entry.unrevisedPath = unrevisedPath;
            entry.outputImageType = outputImageType;

            // Read now but only checked at the end; a null result there makes the request fall
            // back to a default image. Its width, height, stride, sliceHeight and frame count
            // drive all later decoding on the worker.
            ImageInputInfo inputInfo = JsonFileReader.readJsonFromFolder(inputPath, null, ImageInputInfo.class);

            // Only the first .icc file is used and extras are just logged; the .exif scan below
            // follows the same rule.
            List<String> iccFiles = FileUtil.filterSuffix(inputPath, ".icc");
            if (iccFiles.isEmpty()) {
                LogUtil.d(TAG, "find no icc files");
            } else if (iccFiles.size() > 1) {
                LogUtil.d(TAG, "find more than one icc files");
                entry.iccPath = iccFiles.get(0);
            } else {
                entry.iccPath = iccFiles.get(0);
            }
            List<String> exifFiles = FileUtil.filterSuffix(inputPath, ".exif");
            if (exifFiles.isEmpty()) {
                LogUtil.d(TAG, "find no exif files");
            } else if (exifFiles.size() > 1) {
                LogUtil.d(TAG, "find more than one exif files");
                entry.exifPath = exifFiles.get(0);
            } else {
                entry.exifPath = exifFiles.get(0);
            }

            // Matches names shaped like word_17digits_2digits_WxH.format.mainini, for example
            // cam_12345678901234567_00_4000x3000.nv21.mainini. A missing file is only logged, and
            // the entry is queued without maininiPath.
            String maininiRegex = "^\\w+_\\d{17}_\\d{2}_\\d+x\\d+\\.(nv21|nv12|heic|jpg|jpeg)\\.mainini$";
            List<String> maininiFiles = FileUtil.findFilesByRegex(inputPath, maininiRegex);

            if (maininiFiles.isEmpty()) {
                LogUtil.e(TAG, "find no maininiPath files");
            } else if (maininiFiles.size() > 1) {
                LogUtil.e(TAG, "find more than one maininiPath files");
                entry.maininiPath = maininiFiles.get(0);
            }else {
                entry.maininiPath = maininiFiles.get(0);
            }

            // 定义正则表达式以匹配 txtPath 文件的命名规则
            String txtRegex = "^\\w+_\\d{17}_\\d{2}_\\d+x\\d+\\.(nv21|nv12|heic|jpg)\\.txt$";
            // Same shape as the mainini pattern but ending in .txt and without the jpeg
            // alternative. Unlike mainini, the txt file is required: with none, a default image is
            // written to the first output path with listener callbacks, and the request is
            // dropped.
            List<String> txtFiles = FileUtil.findFilesByRegex(inputPath, txtRegex);

            if (txtFiles.isEmpty()) {
                LogUtil.e(TAG, "find no txtPath files");
                ProcessParams.Builder builder = new ProcessParams.Builder();
                builder.setInputPath(entry.inputPath)
                        .setOutputPath(entry.outputPaths.get(0))
                        .setToken(entry.token);
                processDefaultImage(entry.processorId, builder.build(), "缺少txt文件", true);
                return false;
            } else if (txtFiles.size() > 1) {
                LogUtil.e(TAG, "find more than one maininiPath files");
                entry.txtPath = txtFiles.get(0);
            }else {
                entry.txtPath = txtFiles.get(0);
            }

            if (entry.outputPaths != null && !entry.outputPaths.isEmpty()) {
                for (String outputPath : entry.outputPaths) {
                    //检验输出文件类型
                    if (!checkFilePathAndType(outputPath, entry.outputImageType)) {
                        LogUtil.e(TAG, "invalid output path and type: " + outputPath);
                        return false;
                    }
                    //检验是否已经存在
                    File outputFile = new File(outputPath);
                    // Existing outputs are refused with code 3 rather than overwritten; the caller
                    // must delete them first.
                    if (outputFile.exists()) {
                        LogUtil.e(TAG, "output path already exists, you should delete it first: " + outputPath);
                        mListener.onProcessSequenceFailed(entry.processorId, token, 3, "输出文件已存在");
                        return false;
                    }
                }

                // 检验原始未修边图输出文件路径
                if (entry.unrevisedPath != null) {
                    //检验输出文件类型
                    if (!checkFilePathAndType(entry.unrevisedPath, entry.outputImageType)) {
                        LogUtil.e(TAG, "invalid unrevised path and type");
                        return false;
                    }
                    //检验是否已经存在
                    File outputFile = new File(entry.unrevisedPath);
                    // The unrevised path is optional. When given, it gets the same type and
                    // existence checks as the main outputs, but not checkOutput's .jpg/.jpeg rule.
                    if (outputFile.exists()) {
                        LogUtil.e(TAG, "unrevised output path is already exist, you should delete if first!!!");
                        return false;
                    }
                }
            }

            // The Golden bin is required. Its name is Golden_for_, then any run of
            // uppercase-letters-plus-underscore groups, then eight digits and .bin, e.g.
            // Golden_for_ABC_12345678.bin. With none found, a default image is produced and the
            // request ends here.
            String ldcBinRegex = "^Golden_for_([A-Z]+_)*\\d{8}\\.bin$";
            List<String> ldcBinFiles = FileUtil.findFilesByRegex(inputPath, ldcBinRegex);
            if (ldcBinFiles.isEmpty()) {
                LogUtil.e(TAG, "could not find ldc bin");
            } else if (ldcBinFiles.size() > 1) {
                LogUtil.e(TAG, "find more than one ldc bin file");
                entry.ldcPath = ldcBinFiles.get(0);
            } else {
                entry.ldcPath = ldcBinFiles.get(0);
            }
            LogUtil.d(TAG, "find ldc bin path " + entry.ldcPath);

            if (null == entry.ldcPath) {
                ProcessParams.Builder builder = new ProcessParams.Builder();
                builder.setInputPath(entry.inputPath)
                        .setOutputPath(entry.outputPaths.get(0))
                        .setToken(entry.token);
                processDefaultImage(entry.processorId, builder.build(), "缺少Golden bin文件", true);
                return false;
            }

            // Unlike the other sidecars, the 3A debug bin is used only when exactly one file
            // matches. Zero or several matches leave debugBinPath unset, and no debug data is
            // inserted into the outputs.
            String debugBinRegex = "^.*_?\\d+_\\d+x\\d+_?.*_\\d+\\.(bin)$";
            List<String> debugBinFiles = FileUtil.filterFiles(inputPath, debugBinRegex);
            if (debugBinFiles.size() == 1) {
                entry.debugBinPath = debugBinFiles.get(0);
            } else {
                LogUtil.d(TAG, "could not find 3A Debug bin");
            }

            // All matching gyro files are kept, together with their count, e.g.
            // EIS_1_4000x3000_D.gyro; with no match the gyro fields stay untouched.
            List<String> gyroFiles = FileUtil.filterFiles(inputPath, "^EIS_\\d+(?:_\\d+)?_\\d+x\\d+_D(?:_\\d+)?\\.(gyro|txt|GYRO|TXT)$");
            if (!gyroFiles.isEmpty()) {
                entry.gyroNum = gyroFiles.size();
                entry.gyroPath = gyroFiles;
            }

            // Only a lowercase .nv21 suffix on the first match marks the input as NV21; .NV21 and
            // either case of nv12 leave isNV21 false.
            List<String> yuvFiles = FileUtil.filterFiles(inputPath, "^.*_(\\d+)_(\\d+)x(\\d+)\\.(nv21|NV21|nv12|NV12)$");
            if (yuvFiles != null && !yuvFiles.isEmpty()) {
                entry.isNV21 = yuvFiles.get(0).endsWith(".nv21");
            } else {
                LogUtil.d(TAG, "process: input is not YUV");
            }

            //扫描分屏参数
            ScreenShotProcessor.checkInputDir(mContext, inputPath, entry);

            // Width, height, stride, sliceHeight and capture-mode frame count come only from the
            // JSON. The worker reads them from the entry and does not read the folder again.
            if (inputInfo != null) {
                entry.imageInputInfo = inputInfo;
                entry.width = inputInfo.width;
                entry.height = inputInfo.height;
                entry.stride = inputInfo.stride;
                entry.sliceHeight = inputInfo.sliceHeight;
                entry.captureMode = inputInfo.captureMode;

                entry.captureModeFrameNum = inputInfo.captureModeFrameNum;

                LogUtil.d(TAG, "process: " + "width: " + entry.width + "  height: " + entry.height);
                // The worker is only kicked when the count goes from 0 to 1. If a request is
                // already running, tryHandleNext returns at once, and the running request's own
                // closing tryHandleNext picks this entry up.
                mQueue.add(entry);
                if (++mCountL == 1) {
                    tryHandleNext();
                }
                return true;
            } else {
                LogUtil.e(TAG, "process: width and height not obtained");

                ProcessParams.Builder builder = new ProcessParams.Builder();
                builder.setInputPath(entry.inputPath)
                        .setOutputPath(entry.outputPaths.get(0))
                        .setToken(entry.token);
                processDefaultImage(entry.processorId, builder.build(), "缺少cameraconfig.json文件", true);
                return false;
            }
        }
    }

    public ImageProcessorServer(@Nullable Context context, ProcessorListenerServer server, int type, @Nullable String id) {
        super(server, id, type);
        // Only the application context is kept; quit later drops it.
        mContext = context.getApplicationContext();
        // The worker looper is created once per server and stopped by quit.
        mProcessHandler = new LooperHandler("_process", 0);
    }

    /**
     * Type 0 must go with a name ending in jpeg or JPEG, and type 1 with heic or HEIC. Any other
     * ending, including .jpg, passes for any type. For example, out.heic with type 0 fails, while
     * out.jpg with type 1 passes.
     */
    private boolean checkFilePathAndType(String path, int outputType) {
        if (path.endsWith("jpeg") || path.endsWith("JPEG")) {
            if (outputType != 0) {
                LogUtil.e(TAG, "output file type is jpeg while output file name is not jpeg");
                return false;
            }
        }
        if (path.endsWith("heic") || path.endsWith("HEIC")) {
            if (outputType != 1) {
                LogUtil.e(TAG, "output file type is heic while output file name is not hiec");
                return false;
            }
        }
        return true;
    }

    /**
     * 检查输出路径，仅支持 jpg/jpeg
     * @param outPath 输出路径
     * @return 是否合法
     */
    private boolean checkOutput(@Nullable String outPath) {
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(outPath)) {
            LogUtil.e(TAG, "null output path");
            return false;
        }
        // Only lowercase suffixes are accepted, so OUT.JPG is refused.
        boolean valid = outPath.endsWith(".jpg") || outPath.endsWith(".jpeg");
        if (!valid) {
            LogUtil.e(TAG, "not support output format");
        }
        return valid;
    }

    /**
     * Shared tail of the three decode branches in handleProcessRequest. The memory estimate is
     * twice the first file's size, e.g. a 12 MB frame needs 24 MB of free heap; other frames are
     * not counted, and the frames are already decoded when this runs. inputFiles must be
     * non-empty.
     */
    private boolean fillProcessInputInner(ProcessEntry entry, ProcessInput processInput, List<String> inputFiles, int inputFormatType) {
        long totalMemoryNeeded = 0;
        long inputFilesSize = new File(inputFiles.get(0)).length() * 2;
        totalMemoryNeeded += inputFilesSize;
        boolean hasEnoughMemory = MemoryChecker.checkAppHeapMemory(totalMemoryNeeded);
        // On failure the worker is freed for the next entry before the code-17 callback.
        // mProcessingEntry must be null first, or tryHandleNext would return without doing
        // anything.
        if (!hasEnoughMemory) {
            LogUtil.e(TAG, "error!!! memory is not enough");
            mProcessingEntry = null;
            tryHandleNext();
            mListener.onProcessSequenceFailed(entry.processorId, entry.token, 17, "内存不足");
            return false;
        }

        // The format code (1 YUV, 2 HEIC, 3 JPEG, as the callers pass it) is stored on both the
        // entry and the native input.
        entry.inputFormatType = inputFormatType;
        processInput.inputFormatType = inputFormatType;

        // A positive captureModeFrameNum from the JSON overrides the file count: 8 files with
        // frame number 0 give 8 images, while 8 files with frame number 5 give 5.
        if (entry.captureModeFrameNum <= 0) {
            processInput.imgNum = inputFiles.size();
        } else {
            processInput.imgNum = entry.captureModeFrameNum;
        }
        LogUtil.i(TAG, "input image num: " + processInput.imgNum);
        processInput.width = entry.width;
        processInput.height = entry.height;
        processInput.files = inputFiles;
        return true;
    }

    /**
     * Last resort for a folder with no usable frames. It copies the first *_pic.jpg that listFiles
     * returns to entry.outputPath, the single path rather than outputPaths. listFiles gives no set
     * order, so with several such files any one may be chosen. Returns true only after a
     * successful copy.
     */
    private boolean findAndCopyPicJpgFallback(ProcessEntry entry) {
        final File in = new File(entry.inputPath);
        if (!in.exists() || !in.isDirectory()) {
            LogUtil.w(TAG, "findAndCopyPicJpgFallback: inputPath is not a directory -> " + entry.inputPath);
            return false;
        }
        File[] files = in.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        for (File f : files) {
            if (!f.isFile()) continue;
            String name = f.getName();
            // The suffix test is case-insensitive, so X_PIC.JPG also matches.
            if (name.toLowerCase().endsWith("_pic.jpg")) {
                try {
                    // 复制到 outputPath
                    if (entry.outputPath == null || entry.outputPath.isEmpty()) {
                        LogUtil.e(TAG, "findAndCopyPicJpgFallback: outputPath is empty, cannot copy");
                        return false;
                    }
                    File out = new File(entry.outputPath);
                    // 若 outputPath 是目录，则拼接文件名
                    if (out.exists() && out.isDirectory()) {
                        // An existing directory receives the file under its own name.
                        out = new File(out, f.getName());
                    } else {
                        // 若 outputPath 是文件路径或目录不存在，则确保父目录存在
                        File parent = out.getParentFile();
                        if (parent != null && !parent.exists()) {
                            // A failed mkdirs is only logged; if the directory is still missing,
                            // Files.copy throws and the catch returns false.
                            boolean ok = parent.mkdirs();
                            if (!ok) {
                                LogUtil.w(TAG, "findAndCopyPicJpgFallback: failed to create parent dirs for " + parent.getAbsolutePath());
                            }
                        }
                    }
                    // REPLACE_EXISTING overwrites any file already at the target.
                    Files.copy(f.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Marks the entry as JPEG input, the same code getDesiredImagePath uses for
                    // .jpg frames.
                    entry.inputFormatType = 3;
                    LogUtil.d(TAG, "findAndCopyPicJpgFallback: copied _pic.jpg from " + f.getAbsolutePath() + " to " + out.getAbsolutePath());
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "findAndCopyPicJpgFallback: failed to copy _pic.jpg -> " + e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Picks the frame for a default image, trying YUV, then HEIC, then JPEG by FileUtil's
     * patterns, and records the chosen format in inputFormatType (1, 2 or 3). Within the first
     * format that has files, only a name containing _00_ is returned; if none does, the result is
     * null and later formats are not tried. With no files in any format, a successful *_pic.jpg
     * copy yields the marker string FALLBACK_PIC instead of a path.
     */
    private String getDesiredImagePath(ProcessEntry entry) {
        List<String> inputFiles = FileUtil.filterPattern(entry.inputPath, FileUtil.NVP);
        if (inputFiles.isEmpty()) {
            List<String> filesHeic = FileUtil.filterPattern(entry.inputPath, FileUtil.HEICP);
            if (filesHeic.isEmpty()) {
                List<String> filesJpeg = FileUtil.filterPattern(entry.inputPath, FileUtil.JPEGP);
                if (filesJpeg.isEmpty()) {
                    LogUtil.e(TAG, "could not get desired image path");
                    // 兜底：尝试在 inputPath 下查找 *_pic.jpg，并复制到 outputPath
                    boolean copied = findAndCopyPicJpgFallback(entry);
                    if (copied) {
                        // Callers must test for this marker before treating the result as a file
                        // path, as processDefaultImage does.
                        return "FALLBACK_PIC";
                    }
                    return null;
                } else {
                    entry.inputFormatType = 3;
                    List<String> jpegImages = FileUtil.filterPattern(entry.inputPath, FileUtil.JPEGP);
                    for (String inputFile : jpegImages) {
                        if (inputFile.contains("_00_")) {
                            LogUtil.d(TAG, "default image path " + inputFile);
                            return inputFile;
                        }
                    }
                }
            } else {
                entry.inputFormatType = 2;
                List<String> heicImages = FileUtil.filterPattern(entry.inputPath, FileUtil.HEICP);
                for (String inputFile : heicImages) {
                    if (inputFile.contains("_00_")) {
                        LogUtil.d(TAG, "default image path " + inputFile);
                        return inputFile;
                    }
                }
            }
        } else {
            entry.inputFormatType = 1;
            List<String> nv21Images = FileUtil.filterPattern(entry.inputPath, FileUtil.NVP);
            for (String inputFile : nv21Images) {
                if (inputFile.contains("_00_")) {
                    LogUtil.d(TAG, "default image path " + inputFile);
                    return inputFile;
                }
            }
        }
        LogUtil.e(TAG, "could not get desired image path");
        return null;
    }

    /**
     * This is the shared failure path for missing frame data. It writes the default image first,
     * then reports code 14, then drops the input frames, frees the native handle and advances the
     * queue. The handle is zeroed after uninit, as on every exit path.
     */
    private void handleProcessFailed(ProcessEntry processingEntry, ProcessInput processInput) {
        // Only the first output path receives the default image, and needCallBack is false, so the
        // listener hears only the code-14 callbacks below.
        ProcessParams.Builder builder = new ProcessParams.Builder();
        builder.setInputPath(processingEntry.inputPath)
                .setOutputPath(processingEntry.outputPaths.get(0))
                .setToken(processingEntry.token);
        processDefaultImage(processingEntry.processorId, builder.build(), "", false);
        mListener.onProcessFailed(processingEntry.processorId, processingEntry.token, 14);
        mListener.onProcessSequenceCompleted(processingEntry.processorId, processingEntry.token, 14, "输入数据存在null", processingEntry.outputFileInfo);
        if (processInput.inputImages != null) {
            Arrays.fill(processInput.inputImages, null);
            processInput.inputImages = null;
        }
        // Cleared before tryHandleNext, which returns early while an entry is in progress.
        mProcessingEntry = null;
        if (processingEntry.handle != 0) {
            this.uninit(processingEntry.handle);
            processingEntry.handle = 0;
        }
        tryHandleNext();
    }

    /**
     * Runs on the worker looper for the entry tryHandleNext chose. Every return from here clears
     * mProcessingEntry and calls tryHandleNext, either directly or through fillProcessInputInner
     * or handleProcessFailed, so one failed request does not stall the queue.
     */
    private void handleProcessRequest(ProcessEntry processingEntry) {
        mListener.onProcessStarted(processingEntry.processorId, processingEntry.token);

        LogUtil.i(TAG, "process: E");
        // Log settings are copied onto the entry when it runs, so changes made while it waited in
        // the queue still apply.
        processingEntry.logLevel = mLogLevel;
        processingEntry.arcLogLevel = mArcLogLevel;
        processingEntry.logPath = mLogPath;

        ProcessInput processInput = new ProcessInput();
        // Copied before init; the handle given to processNative later is read from the entry after
        // init.
        processInput.handle = processingEntry.handle;
        // Format priority matches getDesiredImagePath: YUV if any file matches FileUtil.NVP, else
        // HEIC, else JPEG. All files of the chosen format are decoded to NV21 frames using the
        // JSON's stride, sliceHeight, width and height.
        List<String> yuvInputFiles = FileUtil.filterPattern(processingEntry.inputPath, FileUtil.NVP);
        if (yuvInputFiles.isEmpty()) {
            List<String> heicInputFiles = FileUtil.filterPattern(processingEntry.inputPath, FileUtil.HEICP);
            if (heicInputFiles.isEmpty()) {
                List<String> jpegInputFiles = FileUtil.filterPattern(processingEntry.inputPath, FileUtil.JPEGP);
                // With no frames of any format the request fails with code 2, and the next entry
                // is scheduled before the listener is told.
                if (jpegInputFiles.isEmpty()) {
                    LogUtil.e(TAG, "error!!! could not find ether yuv or heic");
                    mProcessingEntry = null;
                    tryHandleNext();
                    mListener.onProcessSequenceFailed(processingEntry.processorId, processingEntry.token, 2, "缺少图片源文件");
                    return;
                } else {
                    LogUtil.i(TAG, "input file is jpg");
                    processInput.inputImages = JpegDecoder.decodeJpegListToNV21(jpegInputFiles, processingEntry.stride, processingEntry.sliceHeight, processingEntry.width, processingEntry.height);
                    if (!fillProcessInputInner(processingEntry, processInput, jpegInputFiles, 3)) {
                        return;
                    }
                }
            } else {
                LogUtil.i(TAG, "input file is heic");
                processInput.inputImages = HeicDecoder.decodeHeicListToNV21(heicInputFiles, processingEntry.stride, processingEntry.sliceHeight, processingEntry.width, processingEntry.height);
                if (!fillProcessInputInner(processingEntry, processInput, heicInputFiles, 2)) {
                    return;
                }
            }
        } else {
            LogUtil.e(TAG, "input file is yuv");
            // YUV files are loaded and cropped using stride, sliceHeight, width, height and the
            // isNV21 flag found during process; an IOException fails the request with code 2.
            try {
                processInput.inputImages = FileUtil.loadAndCropYUVFiles(yuvInputFiles, processingEntry.stride, processingEntry.sliceHeight,
                        processingEntry.width, processingEntry.height, processingEntry.isNV21);
            } catch (IOException e) {
                e.printStackTrace();
                processInput.inputImages = null;
                mProcessingEntry = null;
                tryHandleNext();
                mListener.onProcessSequenceFailed(processingEntry.processorId, processingEntry.token, 2, "输入图片源文件有问题");
                return;
            }

            if (!fillProcessInputInner(processingEntry, processInput, yuvInputFiles, 1)) {
                return;
            }
        }


        // initNative receives the whole entry. On failure a default image is written, any nonzero
        // handle is freed, and the listener gets code 18 followed by whatever errorCode and
        // errorMessage the entry holds.
        if (!init(processingEntry)) {
            LogUtil.i(TAG, "processNative:X init failed");
            ProcessParams.Builder builder = new ProcessParams.Builder();
            builder.setInputPath(processingEntry.inputPath)
                    .setOutputPath(processingEntry.outputPaths.get(0))
                    .setToken(processingEntry.token);
            processDefaultImage(processingEntry.processorId, builder.build(), "", false);
            mProcessingEntry = null;
            if (processingEntry.handle != 0) {
                this.uninit(processingEntry.handle);
                processingEntry.handle = 0;
            }
            if (processInput.inputImages != null) {
                Arrays.fill(processInput.inputImages, null);
                processInput.inputImages = null;
            }
            tryHandleNext();
            mListener.onProcessFailed(processingEntry.processorId, processingEntry.token, 18);
            mListener.onProcessSequenceCompleted(processingEntry.processorId, processingEntry.token,
                    processingEntry.errorCode, processingEntry.errorMessage, processingEntry.outputFileInfo);
            return;
        }

        ProcessOutput processOutput = new ProcessOutput();
        processOutput.handle = processingEntry.handle;
        processOutput.width = processingEntry.width;
        processOutput.height = processingEntry.height;

        // 防御性检查：确保 inputImages 数组已初始化且不为空
        // 如果未初始化或为空，直接调用下面的 处理错误的统一入口
        if (processInput.inputImages == null || processInput.inputImages.length == 0) {
            LogUtil.e(TAG, "Process failed: inputImages array is null or empty");
            handleProcessFailed(processingEntry, processInput);
            return;
        }

        // 防御性检查：确保输入图像帧不为空
        // 如果未获取到所有帧数据，直接调用下面的 处理错误的统一入口
        boolean isFullFrameValid = true;
        // Stops at the first null or zero-length frame; one bad frame fails the whole request
        // through handleProcessFailed.
        for (int i = 0; i < processInput.inputImages.length; i++) {
            byte[] frame = processInput.inputImages[i];
            if (frame == null || frame.length == 0) {
                LogUtil.e(TAG, "Process failed: Image frame at index " + i + " is null or empty!");
                isFullFrameValid = false;
                break;
            }
        }
        if (!isFullFrameValid) {
            handleProcessFailed(processingEntry, processInput);
            return;
        }

        LogUtil.i(TAG, "processNative:E");
        // processSuccess expects processNative to have filled allFrames, and it reads allStates
        // when present.
        boolean success = processNative(processingEntry.handle, processInput, processOutput);
        if (success) {
            LogUtil.i(TAG, "processNative:X");
            // Writes each frame with callbacks. Code 0 is reported even if some frames were
            // skipped.
            processSuccess(processingEntry, processOutput, true);
        } else {
            LogUtil.i(TAG, "processNative:X failed");
            LogUtil.i(TAG, "process: X failed");
            ProcessParams.Builder builder = new ProcessParams.Builder();
            builder.setInputPath(processingEntry.inputPath)
                    .setOutputPath(processingEntry.outputPaths.get(0))
                    .setToken(processingEntry.token);
            // On native failure the first output still gets a default image, but the reported code
            // is 19.
            processDefaultImage(processingEntry.processorId, builder.build(), "", false);
            mListener.onProcessFailed(processingEntry.processorId, processingEntry.token, 19);
            mListener.onProcessSequenceCompleted(processingEntry.processorId, processingEntry.token,
                    19, "算法处理失败", processingEntry.outputFileInfo);
        }

        // The arrays are nulled so the large frame buffers can be collected before the next
        // request runs on this thread.
        if (null != processInput.inputImages) {
            Arrays.fill(processInput.inputImages, null);
            processInput.inputImages = null;
        }

        if (null != processOutput.result) {
            processOutput.result = null;
        }

        if (processOutput.allFrames != null) {
            Arrays.fill(processOutput.allFrames, null);
            processOutput.allFrames = null;
        }

        // Clearing the entry, freeing the handle and only then calling tryHandleNext means the
        // next entry is posted after this one's native handle is released.
        mProcessingEntry = null;
        if (processingEntry.handle != 0) {
            this.uninit(processingEntry.handle);
            processingEntry.handle = 0;
        }
        tryHandleNext();
    }

    /**
     * Writes one default image to entry.outputPath from processOutput.result, which callers fill
     * with an NV21 frame. Metadata comes from the JSON when imageInputInfo is set, otherwise from
     * the .exif file; ICC and 3A debug data are added when their paths are set. Listener callbacks
     * happen only when needCallBack is true.
     */
    private void processDefault(ProcessEntry processingEntry, ProcessOutput processOutput, String errMsg, boolean needCallBack) {
        // A null outputPath with needCallBack reports onProcessCompleted and then a sequence
        // failure with code 0.
        if (processingEntry.outputPath == null) {
            if (needCallBack) {
                LogUtil.i(TAG, "process: X");
                mListener.onProcessCompleted(processingEntry.processorId, processOutput, processingEntry.token);
                mListener.onProcessSequenceFailed(processingEntry.processorId, processingEntry.token,
                        0, "输出路径不合法");
            }
            return;
        }
        ExifTool.ExifInfo exifInfo = null;
        // Watermarking runs only for a nonzero watermarkType with an .exif file present; the
        // parsed info is also kept for EXIF writing unless the JSON replaces it.
        if ((processOutput.result != null) && (processingEntry.watermarkType != 0)) {
            if (processingEntry.exifPath != null) {
                exifInfo = ExifTool.parse(processingEntry.exifPath);
                WatermarkUtil.addWatermark(mContext, processOutput, exifInfo);
            } else {
                LogUtil.i(TAG, "error!!! add watermark for no exif");
            }
        }
        // JSON metadata replaces any info parsed from the .exif file above, and is preferred when
        // EXIF is written below.
        if (processingEntry.imageInputInfo != null) {
            exifInfo = ExifTool.ExifInfo.fromMetaObject(processingEntry.imageInputInfo);
        }

        byte[] jpegResult = processOutput.result;

        //分屏处理
        if (null != processingEntry.screenMediaPath) {
            if (null == processingEntry.outputFileInfo)
                processingEntry.outputFileInfo = new OutputFileInfo();

            // The screen-split step runs once on the single result, and release is only called
            // when init succeeded. The init or process error code is recorded on outputFileInfo as
            // a JSON list holding one result.
            ScreenShotProcessor processor = new ScreenShotProcessor();
            int err = processor.init(processingEntry.screenMediaPath, processingEntry.screenMediaConfigPath);
            if (err >= 0) {
                err = processor.process(processOutput.result, processOutput);
                processor.release();
            }

            List<ScreenProcessResult> collector = new ArrayList<>();
            ScreenProcessResult tmpResult = new ScreenProcessResult("screenshot", err
                    , Result.getErrorString(err), true, processingEntry.outputPath);
            LogUtil.i("ALBUM_PROCESS", "img-process-server  " + tmpResult.toJsonStr());
            collector.add(tmpResult);
            processingEntry.outputFileInfo.setScreenProcessResult(JSON.toJSONString(collector));
            processingEntry.outputFileInfo.setScreenStatus(processingEntry.screenStatus);
            processingEntry.outputFileInfo.setScreenInputCheckMsg(processingEntry.screenInputCheckMsg);
            processingEntry.outputFileInfo.setScreenTraceId(processingEntry.screenTraceId);
        }

        byte[] finalByteArrays;
        ExifInterface exif = null;// exif
        try {
            // A failed JPEG encode leaves finalByteArrays null; this skips the EXIF steps and,
            // with needCallBack, reports code 19.
            finalByteArrays = FileUtil.toJpeg(jpegResult, processOutput.width, processOutput.height);
        } catch (IOException e) {
            LogUtil.e(TAG, "error!!! toJpeg " + e.getMessage());
            finalByteArrays = null;
        }
        if (processingEntry.debugBinPath != null && finalByteArrays != null) {
            LogUtil.e(TAG, "try to insert 3A debug info " + processingEntry.debugBinPath);
            try {
                // A failed insert is only logged and keeps the JPEG without debug data.
                finalByteArrays = FileUtil.insertBinIntoJpeg(finalByteArrays,
                        FileUtil.reformatBinFile(processingEntry.debugBinPath));
            } catch (IOException e) {
                LogUtil.e(TAG, "failed to insert 3A debug " + e.getMessage());
            }
        }
        if (finalByteArrays != null) {
            try {
                // EXIF is edited on an ExifInterface parsed from the encoded bytes, and saveExif
                // below produces the final byte array.
                exif = new ExifInterface(new ByteArrayInputStream(finalByteArrays));
            } catch (IOException e) {
                LogUtil.e(TAG, "error!!! create exif failed");
            }
        }

        if (exifInfo != null) {
            if (exif != null) {
                ExifTool.writeExif(exif, exifInfo);
            }
        } else if (processingEntry.exifPath != null) {
            LogUtil.e(TAG, "exif path is " + processingEntry.exifPath);
            if (exif != null) {
                ExifTool.writeExif(exif, processingEntry.exifPath);
            }
        }
        // icc
        if (processingEntry.iccPath != null && exif != null) {
            try {
                ExifTool.writeIcc(exif, processingEntry.iccPath);
            } catch (IOException e) {
                LogUtil.e(TAG, "failed to insert icc profile " + e.getMessage());
            }
        }

        if (exif != null) {
            finalByteArrays = ExifTool.saveExif(exif, finalByteArrays);
        }

        if (finalByteArrays != null) {
            FileUtil.writeFully(finalByteArrays, processingEntry.outputPath);
            if (needCallBack) {
                // A non-null errMsg marks the image as a fallback, so the sequence completes with
                // code 1 and that message; a null errMsg means plain success with code 0.
                if (errMsg != null) {
                    LogUtil.i(TAG, "process: X");
                    mListener.onProcessCompleted(processingEntry.processorId, processOutput, processingEntry.token);
                    mListener.onProcessSequenceCompleted(processingEntry.processorId, processingEntry.token
                            , 1, errMsg, processingEntry.outputFileInfo);

                } else {
                    mListener.onProcessCompleted(processingEntry.processorId, processOutput, processingEntry.token);
                    mListener.onProcessSequenceCompleted(processingEntry.processorId, processingEntry.token
                            , 0, "处理成功", processingEntry.outputFileInfo);
                }
            }
        } else if (needCallBack) {
            LogUtil.i(TAG, "processNative:X failed");
            LogUtil.i(TAG, "process: X failed");
            mListener.onProcessFailed(processingEntry.processorId, processingEntry.token, 19);
            mListener.onProcessSequenceFailed(processingEntry.processorId, processingEntry.token,
                    19, "处理失败");
        }
    }


    /**
     * Writes each output frame i to outputPaths.get(i). A frame is skipped with a log when its
     * allStates entry is 0, its buffer is null or its JPEG encode fails, and the sequence is still
     * reported with code 0. Without screen split, frames beyond the path list are logged and not
     * written; for example, 3 frames with 2 paths write two files.
     */
    private void processSuccess(ProcessEntry processingEntry, ProcessOutput processOutput, boolean needCallBack) {

        final List<String> outputPaths = processingEntry.outputPaths;

        if (outputPaths == null || outputPaths.isEmpty()) {
            if (needCallBack) {
                LogUtil.i(TAG, "process: X no outputPaths");
                mListener.onProcessFailed(processingEntry.processorId, processingEntry.token, 4);
                mListener.onProcessSequenceFailed(processingEntry.processorId, processingEntry.token,
                        4, "输出路径不合法");
            }
            return;
        }

        ExifTool.ExifInfo exifInfo = null;
        if (processingEntry.imageInputInfo != null) {
            exifInfo = ExifTool.ExifInfo.fromMetaObject(processingEntry.imageInputInfo);
        }

        List<ScreenProcessResult> collector = new ArrayList<>();
        // allFrames must be non-null here. The loop runs over every native output frame, not over
        // outputPaths.
        for (int i = 0; i < processOutput.allFrames.length; i++) {

            // 状态为0的帧跳过处理
            if (processOutput.allStates != null && processOutput.allStates.length > i) {
                if (processOutput.allStates[i] == 0) {
                    LogUtil.w(TAG, "skip frame " + i + " due to state=0");
                    continue;
                }
            }

            ByteBuffer frameBuffer = processOutput.allFrames[i];

            if (frameBuffer == null) {
                LogUtil.e(TAG, "frameBuffer is null for frame " + i);
                continue;
            }

            // rewind resets the position to 0, so the whole buffer up to its limit is copied even
            // if it was read before.
            frameBuffer.rewind();
            byte[] inputArray = new byte[frameBuffer.remaining()];
            frameBuffer.get(inputArray);

            byte[] jpegResult = inputArray;

            //分屏处理
            if (null != processingEntry.screenMediaPath) {
                if (null == processingEntry.outputFileInfo)
                    processingEntry.outputFileInfo = new OutputFileInfo();

                // A fresh screen processor is used per frame. On success its output in
                // processOutput.result replaces this frame's data; otherwise the raw frame is
                // used. Each frame adds one entry to collector.
                ScreenShotProcessor processor = new ScreenShotProcessor();
                int err = processor.init(processingEntry.screenMediaPath, processingEntry.screenMediaConfigPath);
                if (err >= 0) {
                    err = processor.process(inputArray, processOutput);
                    if (err >= 0) {
                        jpegResult = processOutput.result;
                    }
                    processor.release();
                }

                ScreenProcessResult tmpResult = new ScreenProcessResult("screenshot", err
                        , Result.getErrorString(err), false, processingEntry.outputPaths.get(i));
                LogUtil.i("ALBUM_PROCESS", "img-process-server processSuccess " + tmpResult.toString());
                collector.add(tmpResult);
            }

            byte[] finalByteArrays;
            try {
                // An encode failure skips this frame entirely: no watermark, EXIF or file is
                // produced for it.
                finalByteArrays = FileUtil.toJpeg(jpegResult, processOutput.width, processOutput.height);
            } catch (IOException e) {
                LogUtil.e(TAG, "error!!! toJpeg frame " + i + ": " + e.getMessage());
                continue;
            }

            if (processingEntry.watermarkType != 0 && finalByteArrays != null) {
                if (exifInfo != null) {
                    // processOutput.result is used as scratch: the JPEG goes in, addWatermark
                    // edits it, and the result is passed through toJpeg again.
                    processOutput.result = finalByteArrays;
                    WatermarkUtil.addWatermark(mContext, processOutput, exifInfo);
                    try {
                        finalByteArrays = FileUtil.toJpeg(processOutput.result, processOutput.width, processOutput.height);
                    } catch (IOException e) {
                        LogUtil.e(TAG, "error!!! toJpeg after watermark frame " + i + ": " + e.getMessage());
                        continue;
                    }
                } else {
                    LogUtil.i(TAG, "error!!! add watermark for no exif");
                }
            }

            if (processingEntry.debugBinPath != null && finalByteArrays != null) {
                try {
                    finalByteArrays = FileUtil.insertBinIntoJpeg(finalByteArrays,
                            FileUtil.reformatBinFile(processingEntry.debugBinPath));
                } catch (IOException e) {
                    LogUtil.e(TAG, "failed to insert 3A debug for frame " + i + ": " + e.getMessage());
                }
            }

            ExifInterface exif = null;
            if (finalByteArrays != null) {
                try {
                    exif = new ExifInterface(new ByteArrayInputStream(finalByteArrays));
                } catch (IOException e) {
                    LogUtil.e(TAG, "error!!! create exif for frame " + i);
                }
            }

            if (exif != null) {
                // JSON metadata wins over the .exif file, and ICC is added either way when
                // present.
                if (exifInfo != null) {
                    ExifTool.writeExif(exif, exifInfo);
                } else if (processingEntry.exifPath != null) {
                    ExifTool.writeExif(exif, processingEntry.exifPath);
                }

                if (processingEntry.iccPath != null) {
                    try {
                        ExifTool.writeIcc(exif, processingEntry.iccPath);
                    } catch (IOException e) {
                        LogUtil.e(TAG, "failed to insert icc profile for frame " + i + ": " + e.getMessage());
                    }
                }

                finalByteArrays = ExifTool.saveExif(exif, finalByteArrays);
            }


            // Guards frames that have no matching output path.
            if (finalByteArrays != null && i < processingEntry.outputPaths.size()) {
                FileUtil.writeFully(finalByteArrays, processingEntry.outputPaths.get(i));
            } else {
                LogUtil.e(TAG, "jpegData null or outputPath missing for frame " + i);
            }

        }
        // collector is empty when no screen split ran, so fastjson yields [] here.
        String strResult = JSON.toJSONString(collector);
        LogUtil.i(TAG, " strResult=" + strResult);
        // process sets outputFileInfo before queueing, so it is non-null here.
        processingEntry.outputFileInfo.setScreenProcessResult(strResult);
        processingEntry.outputFileInfo.setScreenStatus(processingEntry.screenStatus);
        processingEntry.outputFileInfo.setScreenInputCheckMsg(processingEntry.screenInputCheckMsg);
        processingEntry.outputFileInfo.setScreenTraceId(processingEntry.screenTraceId);

        if (needCallBack) {
            LogUtil.i(TAG, "process: X multi-frame");
            mListener.onProcessCompleted(processingEntry.processorId, processOutput, processingEntry.token);
            mListener.onProcessSequenceCompleted(processingEntry.processorId, processingEntry.token
                    , 0, "处理成功", processingEntry.outputFileInfo);
        }
    }

    @AnyThread
    private void sendProcessRequest(ProcessEntry processingEntry) {
        // Posting makes handleProcessRequest run on the worker looper, whichever thread called
        // tryHandleNext.
        mProcessHandler.post(() -> handleProcessRequest(processingEntry));
    }

    @Override
    public boolean init(ProcessEntry processingEntry) {
        LogUtil.i(TAG, "init:E");
        // handleProcessRequest reads the native handle from entry.handle after this returns.
        boolean res = initNative(processingEntry);
        LogUtil.i(TAG, "init:X");
        return res;
    }

    @Override
    public void uninit(long handle) {
        LogUtil.i(TAG, "uninit:E");
        uninitNative(handle);
        LogUtil.i(TAG, "uninit:X");
    }

    /**
     * Starts the next queued entry if the worker is idle. The unlocked read of the volatile
     * mProcessingEntry gives a quick exit. Popping the head and assigning mProcessingEntry happen
     * together under the lock, and entries run in arrival order because the head is removed.
     */
    @AnyThread
    private void tryHandleNext() {
        LogUtil.i(TAG, "tryHandleNext");
        if (mProcessingEntry != null) {
            return;
        }

        synchronized (this) {
            // mCountL mirrors the queue size, so a positive count means remove(0) has an entry to
            // return.
            if (mCountL > 0) {
                --mCountL;
                ProcessEntry processingEntry = mQueue.remove(0);
                mProcessingEntry = processingEntry;
                sendProcessRequest(processingEntry);
            }
        }
    }

    /**
     * Implemented in the image_processor library, which the static block loads.
     */
    private native boolean initNative(ProcessEntry processingEntry);

    private native void uninitNative(long handle);

    /**
     * Returns false when the algorithm fails; handleProcessRequest then writes a default image and
     * reports code 19.
     */
    private native boolean processNative(long handle, ProcessInput processInput, ProcessOutput processOutput);

    /**
     * Waiting entries each get a cancel callback and the looper stops; an entry still running frees
     * its own native handle when it ends. mContext becomes null, so nothing that uses it may run
     * afterwards.
     */
    @Override
    public void quit() {
        // Cancellation callbacks run while the lock is held, on the thread calling quit.
        synchronized (this) {
            if (!mQueue.isEmpty()) {
                mQueue.forEach(ent -> mListener.onProcessSequenceCanceled(ent.processorId, ent.token));
            }
            mQueue.clear();
            // Keeps mCountL equal to the now-empty queue, so tryHandleNext finds nothing to start.
            mCountL = 0;
        }
        mProcessHandler.quit();
        mContext = null;
    }

    /**
     * Drops waiting entries with the given processor id, without cancel callbacks; an entry
     * already on the worker is not affected. mCountL is then reset to the queue size to keep the
     * two in step. Queued entries must have a non-null processorId.
     */
    @Override
    public void remove(String processorId) {
        synchronized (this) {
            mQueue.removeIf(ent -> ent.processorId.equals(processorId));
            mCountL = mQueue.size();
        }
    }

    /**
     * 生成默认图
     *
     * @param processorId 处理器id
     * @param param       参数
     * @return 是否成功
     */
    public boolean genDefaultImage(String processorId, final Bundle param) {
        // Reads token, dir and outPath from the bundle. outputImageType is never set here, so the
        // type checks use whatever value a new ProcessEntry starts with.
        final String token = param.getString("token");
        final ProcessEntry processingEntry;
        processingEntry = new ProcessEntry(token);
        processingEntry.processorId = processorId;
        processingEntry.inputPath = param.getString("dir");
        processingEntry.outputPath = param.getString("outPath");
        processingEntry.watermarkType = 0;
        processingEntry.outputFileInfo = new OutputFileInfo();
        ImageInputInfo inputInfo = JsonFileReader.readJsonFromFolder(processingEntry.inputPath, null, ImageInputInfo.class);
        processingEntry.imageInputInfo = inputInfo;
        if (!checkFilePathAndType(processingEntry.outputPath, processingEntry.outputImageType)) {
            LogUtil.e(TAG, "genDefaultImage: invalid output path and type");
            return false;
        }
        // Also sets inputFormatType, which picks the decode branch below; a null result returns
        // false without callbacks.
        String inputFile = getDesiredImagePath(processingEntry);
        if (inputFile == null) {
            return false;
        }
        // 防止oom
        long totalMemoryNeeded = 0;
        // Same twice-the-file-size estimate as fillProcessInputInner, applied to the single chosen
        // frame.
        long inputFilesSize = new File(inputFile).length() * 2;
        totalMemoryNeeded += inputFilesSize;
        boolean hasEnoughMemory = MemoryChecker.checkAppHeapMemory(totalMemoryNeeded);
        if (!hasEnoughMemory) {
            LogUtil.e(TAG, "genDefaultImage:no enough memory");
            mListener.onProcessSequenceFailed(processorId, token, 17, "内存不足");
            return false;
        }

        // Dimensions and stride come from the JSON. The .icc, .exif and Golden bin lookups below
        // take the first match and are all optional here.
        if (inputInfo != null) {
            processingEntry.width = inputInfo.width;
            processingEntry.height = inputInfo.height;
            LogUtil.d(TAG, "process: " + "width: " + processingEntry.width + "  height: " + processingEntry.height);

            List<String> files = FileUtil.filterSuffix(processingEntry.inputPath, ".icc");
            if (!files.isEmpty()) {
                processingEntry.iccPath = files.get(0);
            }

            files = FileUtil.filterSuffix(processingEntry.inputPath, ".exif");
            if (!files.isEmpty()) {
                processingEntry.exifPath = files.get(0);
            }
            String ldcBinRegex = "^Golden_for_([A-Z]+_)*\\d{8}\\.bin$";
            List<String> ldcBinFiles = FileUtil.filterFiles(processingEntry.inputPath, ldcBinRegex);
            if (!ldcBinFiles.isEmpty()) {
                processingEntry.ldcPath = ldcBinFiles.get(0);
            }

            // Branches by (outputImageType, inputFormatType): (0,1) crops the YUV frame, any type
            // with format 3 decodes the JPEG, and (0,2) decodes the HEIC. (1,1), (1,2) and any
            // other pairing return false. Because the JPEG branch comes before the output-type
            // tests, JPEG input is accepted for either output type.
            if ((processingEntry.outputImageType == 0) && (processingEntry.inputFormatType == 1)) {
                ProcessOutput processOutput = new ProcessOutput();
                processOutput.width = processingEntry.width;
                processOutput.height = processingEntry.height;
                boolean isNV21 = inputFile.endsWith(".nv21");
                try {
                    // isNV21 comes only from a lowercase .nv21 suffix, as in process.
                    processOutput.result = FileUtil.loadAndCropYUVtoNV21(inputFile, processingEntry.imageInputInfo.stride,
                            processingEntry.imageInputInfo.sliceHeight, processingEntry.width, processingEntry.height, isNV21);
                } catch (IOException e) {
                    e.printStackTrace();
                    processOutput.result = null;
                    mProcessingEntry = null;
                    tryHandleNext();
                    mListener.onProcessSequenceFailed(processingEntry.processorId, processingEntry.token, 1, "输入图片源文件有缺失");
                    return false;
                }
                // needCallBack is false, so a successful write sends no listener callbacks; true
                // only means that processDefault was reached.
                processDefault(processingEntry, processOutput, null, false);
                return true;
            } else if ((processingEntry.outputImageType == 1)
                    && (processingEntry.inputFormatType == 2)) {
                LogUtil.e(TAG, "genDefaultImage: invalid input heic and output heic");
                return false;
            } else if ((processingEntry.inputFormatType == 3)) {
                // Decodes the single frame to NV21 with the JSON's stride and sliceHeight; a null
                // or empty result returns false without callbacks.
                byte[] bytes = JpegDecoder.decodeJpegToNV21(inputFile, processingEntry.imageInputInfo.stride, processingEntry.imageInputInfo.sliceHeight, processingEntry.width, processingEntry.height);
                if (bytes != null && bytes.length > 0) {
                    ProcessOutput processOutput = new ProcessOutput();
                    processOutput.width = processingEntry.width;
                    processOutput.height = processingEntry.height;
                    processOutput.result = bytes;
                    processDefault(processingEntry, processOutput, null, false);
                    return true;
                } else {
                    LogUtil.e(TAG, "genDefaultImage: error jpeg to nv21");
                    return false;
                }

            } else if ((processingEntry.outputImageType == 0)
                    && (processingEntry.inputFormatType == 2)) {
                byte[] bytes = HeicDecoder.decodeHeicToNV21(inputFile, processingEntry.imageInputInfo.stride, processingEntry.imageInputInfo.sliceHeight, processingEntry.width, processingEntry.height);
                if (bytes != null && bytes.length > 0) {
                    ProcessOutput processOutput = new ProcessOutput();
                    processOutput.width = processingEntry.width;
                    processOutput.height = processingEntry.height;
                    processOutput.result = bytes;
                    processDefault(processingEntry, processOutput, null, false);
                    return true;
                } else {
                    LogUtil.e(TAG, "genDefaultImage: error heic to nv21");
                    return false;
                }
            } else if ((processingEntry.outputImageType == 1)
                    && (processingEntry.inputFormatType == 1)) {
                LogUtil.e(TAG, "genDefaultImage: invalid input nv21 and output heic");
                return false;
            } else {
                LogUtil.e(TAG, "genDefaultImage: invalid input and output type");
                return false;
            }
        } else {
            // Without the JSON there are no dimensions, so the request fails with code 1.
            LogUtil.e(TAG, "process: width and height not obtained");
            mListener.onProcessSequenceFailed(processorId, token, 1, "缺少cameraconfig.json文件");
            return false;
        }
    }

    /**
     * 按参数包处理图像
     *
     * @param processorId 处理器id
     * @param param       参数
     * @return 是否成功
     */
    public boolean processBundle(String processorId, final Bundle param) {
        // Reads dir, outPaths and token, then uses the short process form, so there is no
        // unrevised path and the output type is 0.
        final String inputPath = param.getString("dir");
        final ArrayList<String> outputPaths = param.getStringArrayList("outPaths");
        final String token = param.getString("token");
        return process(processorId, inputPath, outputPaths, token);
    }

    /**
     * 出错时生成默认图
     *
     * @param processorId  处理器标识
     * @param param        参数包
     * @param resultMsg    结果消息
     * @param needCallBack 是否回调调用处
     * @return 是否成功
     */
    public boolean processDefaultImage(String processorId, final Bundle param, String resultMsg
            , boolean needCallBack) {
        // Same flow as genDefaultImage, but passes resultMsg and needCallBack on to processDefault
        // and reports more failures to the listener. The local outputFileInfo is a fresh object
        // used only by the fallback callbacks, separate from the entry's own.
        final String token = param.getString("token");
        OutputFileInfo outputFileInfo = new OutputFileInfo();
        final ProcessEntry processingEntry;
        processingEntry = new ProcessEntry(token);
        processingEntry.processorId = processorId;
        processingEntry.inputPath = param.getString("dir");
        processingEntry.outputPath = param.getString("outPath");
        processingEntry.watermarkType = 0;
        processingEntry.outputFileInfo = new OutputFileInfo();
        ImageInputInfo inputInfo = JsonFileReader.readJsonFromFolder(processingEntry.inputPath, null, ImageInputInfo.class);
        processingEntry.imageInputInfo = inputInfo;
        if (!checkFilePathAndType(processingEntry.outputPath, processingEntry.outputImageType)) {
            LogUtil.e(TAG, "genDefaultImage: invalid output path and type");
            return false;
        }
        // A null frame path reports code 1, including when getDesiredImagePath found frames but
        // none named _00_.
        String inputFile = getDesiredImagePath(processingEntry);
        if (inputFile == null) {
            mListener.onProcessSequenceFailed(processorId, token, 1, "输入图片源文件有问题");
            return false;
        }

        // 兜底：已经将 *_pic.jpg 复制到 outputPath，直接返回
        if ("FALLBACK_PIC".equals(inputFile)) {
            // The *_pic.jpg copy is reported as a completed sequence with code 1, and the method
            // still returns false.
            mListener.onProcessSequenceCompleted(processorId, token, 1, "输入图片源文件有问题", outputFileInfo);
            return false;
        }

        // 防止oom
        long totalMemoryNeeded = 0;
        long inputFilesSize = new File(inputFile).length() * 2;
        totalMemoryNeeded += inputFilesSize;
        boolean hasEnoughMemory = MemoryChecker.checkAppHeapMemory(totalMemoryNeeded);
        if (!hasEnoughMemory) {
            LogUtil.e(TAG, "genDefaultImage:no enough memory");
            mListener.onProcessSequenceFailed(processorId, token, 17, "内存不足");
            return false;
        }


        if (inputInfo != null) {
            processingEntry.width = inputInfo.width;
            processingEntry.height = inputInfo.height;
            LogUtil.d(TAG, "process: " + "width: " + processingEntry.width + "  height: " + processingEntry.height);

            List<String> files = FileUtil.filterSuffix(processingEntry.inputPath, ".icc");
            if (!files.isEmpty()) {
                processingEntry.iccPath = files.get(0);
            }

            files = FileUtil.filterSuffix(processingEntry.inputPath, ".exif");
            if (!files.isEmpty()) {
                processingEntry.exifPath = files.get(0);
            }
            String ldcBinRegex = "^Golden_for_([A-Z]+_)*\\d{8}\\.bin$";
            List<String> ldcBinFiles = FileUtil.filterFiles(processingEntry.inputPath, ldcBinRegex);
            if (!ldcBinFiles.isEmpty()) {
                processingEntry.ldcPath = ldcBinFiles.get(0);
            }

            // Same branch table as genDefaultImage, differing only in the message and callback
            // flag passed on.
            if ((processingEntry.outputImageType == 0) && (processingEntry.inputFormatType == 1)) {
                ProcessOutput processOutput = new ProcessOutput();
                processOutput.width = processingEntry.width;
                processOutput.height = processingEntry.height;
                boolean isNV21 = inputFile.endsWith(".nv21");
                try {
                    processOutput.result = FileUtil.loadAndCropYUVtoNV21(inputFile, processingEntry.imageInputInfo.stride,
                            processingEntry.imageInputInfo.sliceHeight, processingEntry.width, processingEntry.height, isNV21);
                } catch (IOException e) {
                    e.printStackTrace();
                    processOutput.result = null;
                    mProcessingEntry = null;
                    tryHandleNext();
                    mListener.onProcessSequenceFailed(processingEntry.processorId, processingEntry.token, 1, "输入图片源文件有问题");
                    return false;
                }
                // With needCallBack true, processDefault reports code 1 and resultMsg when
                // resultMsg is non-null, else code 0.
                processDefault(processingEntry, processOutput, resultMsg, needCallBack);
                return true;
            } else if ((processingEntry.outputImageType == 1)
                    && (processingEntry.inputFormatType == 2)) {
                LogUtil.e(TAG, "genDefaultImage: invalid input heic and output heic");
                return false;
            } else if ((processingEntry.inputFormatType == 3)) {
                byte[] bytes = JpegDecoder.decodeJpegToNV21(inputFile, processingEntry.imageInputInfo.stride, processingEntry.imageInputInfo.sliceHeight, processingEntry.width, processingEntry.height);
                if (bytes != null && bytes.length > 0) {
                    ProcessOutput processOutput = new ProcessOutput();
                    processOutput.width = processingEntry.width;
                    processOutput.height = processingEntry.height;
                    processOutput.result = bytes;
                    processDefault(processingEntry, processOutput, resultMsg, needCallBack);
                    return true;
                } else {
                    LogUtil.e(TAG, "genDefaultImage: error jpeg to nv21");
                    return false;
                }

            } else if ((processingEntry.outputImageType == 0)
                    && (processingEntry.inputFormatType == 2)) {
                byte[] bytes = HeicDecoder.decodeHeicToNV21(inputFile, processingEntry.imageInputInfo.stride, processingEntry.imageInputInfo.sliceHeight, processingEntry.width, processingEntry.height);
                if (bytes != null && bytes.length > 0) {
                    ProcessOutput processOutput = new ProcessOutput();
                    processOutput.width = processingEntry.width;
                    processOutput.height = processingEntry.height;
                    processOutput.result = bytes;
                    processDefault(processingEntry, processOutput, resultMsg, needCallBack);
                    return true;
                } else {
                    LogUtil.e(TAG, "genDefaultImage: error heic to nv21");
                    return false;
                }
            } else if ((processingEntry.outputImageType == 1)
                    && (processingEntry.inputFormatType == 1)) {
                LogUtil.e(TAG, "genDefaultImage: invalid input nv21 and output heic");
                return false;
            } else {
                LogUtil.e(TAG, "genDefaultImage: invalid input and output type");
                return false;
            }
        } else {
            // 无 cameraconfig.json：尝试复制 *_pic.jpg 作为默认结果
            boolean copied = findAndCopyPicJpgFallback(processingEntry);
            if (copied) {
                LogUtil.e(TAG, "process: width and height not obtained");
                mListener.onProcessSequenceCompleted(processorId, token, 1, "缺少cameraconfig.json文件", outputFileInfo);
                return false;
            }
            mListener.onProcessSequenceFailed(processorId, token, 1, "缺少cameraconfig.json文件");
            return false;
        }
    }

    private native static byte[] heicToNV21(String heicPath, int width, int height);

    private native static byte[] heicToI420(String heicPath, int width, int height);

    private native static void setupNative();

    static {
        // Runs once when the class is initialised, so the native library is loaded and setupNative
        // has run before any instance or native method is used.
        System.loadLibrary("image_processor");
        setupNative();
    }

}
