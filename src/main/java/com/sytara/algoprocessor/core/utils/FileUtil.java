/*
 * Static helpers that find input files in directories by name pattern, crop NV12/NV21 frames and
 * build JPEG byte streams. The directory filters all run checkDir first and return an empty list
 * when the directory is missing or empty. filterPattern sorts matches with FileComparator by the
 * first number captured from each name. Three YUV croppers take the top-left region, optionally
 * swapping each U/V byte pair. reformatBinFile reads a bin file through readFileToByteArray and
 * cuts it into segments, each prefixed by packHeader. The result is meant for insertBinIntoJpeg,
 * which splices bytes in before the first DQT marker. Most failures are logged and reported as
 * null or an empty result rather than thrown.
 */
package com.sytara.algoprocessor.core.utils;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;
import android.util.Size;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 文件、YUV及JPEG数据处理工具
 */
public class FileUtil {
    private static final String TAG = "FileUtils";

    /**
     * Matches a directory name of IMG_ followed by exactly 17 digits and nothing else.
     */
    public static final String REGEX_DIR = "^IMG_\\d{17}$";

    public static final String REGEX_NAME_NIGHTAWK = "^VideoNightAwk_param\\.json$";
    /**
     * Capture groups are the frame index, width and height, then the extension. FileComparator
     * relies on group 1 being the index.
     */
    public static final String REGEX_NAME_JPEG = "^.*_(\\d+)_(\\d+)x(\\d+)\\.(jpeg|JPEG|jpg)$";
    public static final String REGEX_NAME_HEIC = "^.*_(\\d+)_(\\d+)x(\\d+)\\.(heic|HEIC)$";
    public static final String REGEX_NAME_NV = "^.*_(\\d+)_(\\d+)x(\\d+)\\.(nv21|NV21|nv12|NV12)$";
    public static final String REGEX_VIDEODIR = "^VID_.*$";
    //imu_camera_result.json, EIS_IMU_Calibration_File.bin
    public static final String REGEX_NAME_IMU = "^imu_camera_result\\.json$";
    public static final String REGEX_NAME_EIS = "^EIS_IMU_Calibration_File\\.bin$";

    // EIS_109865_2357_800x600_D_10964078.gyro
    // EIS_100117_1800x1080_D_100000053.gyro
    public static final String REGEX_NAME_GYRO = "^EIS_\\d+(?:_\\d+)?_\\d+x\\d+_D(?:_\\d+)?\\.(gyro|txt|GYRO|TXT)$";
   //EIS_1622295808213_557266_800x600_BASE.meta
    public static final String REGEX_NAME_META = "^EIS_\\d+(?:_\\d+)?_\\d+x\\d+_BASE(?:_(\\d+))?\\.(meta|META|txt|TXT)$";
    public static final String REGEX_NAME_DATALISTPARAM = "ARCLLHDR_.*\\.datalistparam\\.txt";

    public static final String REGEX_NAME_TXT = "^\\w+_\\d{17}_\\d{2}_\\d+x\\d+\\.(nv21|nv12|heic|jpg)\\.txt$";
    public static final String REGEX_NAME_MAIN = "^\\w+_\\d{17}_\\d{2}_\\d+x\\d+\\.(nv21|nv12|heic|jpg|jpeg)\\.mainini$";

    /**
     * The optional underscores and the greedy .* let this match a wide range of names, as long as
     * they end in _digits.bin after a WxH part somewhere.
     */
    public static final String REGEX_NAME_DEBUG_BIN = "^.*_?\\d+_\\d+x\\d+_?.*_\\d+\\.(bin)$";
    public static final String REGEX_NAME_MP4 = "^.*_?\\d+_\\d+x\\d+_?.*_\\d+\\.(mp4|MP4)$";
    /**
     * Precompiled copies of the name regexes, intended for filterPattern so each directory scan
     * does not recompile the expression.
     */
    public static Pattern JPEGP = Pattern.compile(REGEX_NAME_JPEG);

    public static Pattern NVP = Pattern.compile(REGEX_NAME_NV);
    public static Pattern HEICP = Pattern.compile(REGEX_NAME_HEIC);
    public static Pattern METAP = Pattern.compile(REGEX_NAME_META);

    /**
     * ([A-Z]+_)* allows zero or more upper-case words before the final 8 digits, so both
     * Golden_for_12345678.bin and Golden_for_AB_CD_12345678.bin match.
     */
    public static final String REGEX_NAME_LDC_BIN = "^Golden_for_([A-Z]+_)*\\d{8}\\.bin$";
    public static final String SUFFIX_MP4 = ".mp4";

    public static final String SUFFIX_EXIF = ".exif";
    public static final String SUFFIX_SEPARATOR = ".";
    public static final String SUFFIX_NAME_DATALISTPARAM = ".datalistparam.txt";
    public static final String WORD_SEPARATOR = "_";
    public static final String SIZE_SEPARATOR = "x";
    public static final String SUFFIX_ICC = ".icc";

    /**
     * 检查输入目录是否正常
     *
     * @param file directory
     * @return 目录存在且非空时为true
     */
    public static boolean checkDir(File file) {
        // The directory is rejected in each of these cases: it does not exist, it is not a
        // directory, it cannot be listed (null), or it has no entries.
        boolean exists = file.exists();
        if (!exists || !file.isDirectory()) {
            return false;
        }

        File[] list = file.listFiles();
        if (list == null) {
            return false;
        }
        if (list.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * 按正则过滤目录中的文件，regex为null时返回全部文件
     *
     * @param path  目录
     * @param regex 文件名正则表达式
     * @return 文件名
     */
    public static List<String> filterFiles(String path, String regex) {
        // Both regex branches keep subdirectories as well as files, because nothing filters on
        // isFile here.
        File file = new File(path);
        if (!checkDir(file)) {
            return Collections.emptyList();
        }

        File[] files = file.listFiles();
        if (regex == null) {
            return Arrays.stream(files).map(File::getAbsolutePath).collect(Collectors.toList());
        }
        // String.matches needs the whole name to match, so an unanchored regex still behaves as if
        // anchored.
        return Arrays.stream(files).filter(child -> child.getName().matches(regex)).map(File::getAbsolutePath).collect(Collectors.toList());
    }

    /**
     * Returns absolute paths of the entries whose whole name matches the pattern, ordered
     * numerically by capture group 1. For example, a_2_800x600.jpg sorts before a_10_800x600.jpg,
     * unlike plain string order. An empty list comes back when checkDir fails.
     */
    public static List<String> filterPattern(String path, Pattern pattern) {
        File file = new File(path);
        if (!checkDir(file)) {
            return Collections.emptyList();
        }

        File[] files = file.listFiles();
        FileComparator comparator = new FileComparator(pattern);
        return Arrays.stream(files).filter(child -> pattern.matcher(child.getName()).matches()).sorted(comparator).map(File::getAbsolutePath).collect(Collectors.toList());
    }

    /**
     * 根据文件夹名称提取size
     *
     * @param dir 目录路径
     * @return 宽高，未找到时为null
     */
    public static Size filterSizeFromDir(String dir) {
        File file = new File(dir);
        // Splits the folder name on underscores and returns the first token of the form WxH with
        // two positive integers. Example: IMG_001_1920x1080 gives the token 1920x1080 and
        // Size(1920, 1080).
        String[] elements = file.getName().split(WORD_SEPARATOR);
        if (elements != null && elements.length > 0) {
            for (String element : elements) {
                if (element.contains(SIZE_SEPARATOR)) {
                    // A token such as xa splits into an empty string and a. The empty string makes
                    // parseInt throw, and the catch below skips to the next token.
                    String[] info = element.split(SIZE_SEPARATOR);
                    if (info.length == 2) {
                        try {
                            int width = Integer.parseInt(info[0]);
                            int height = Integer.parseInt(info[1]);
                            if (width > 0 && height > 0) {
                                return new Size(width, height);
                            }
                        } catch (NumberFormatException ignore) {

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 过滤后缀正确的文件
     *
     * @param path   目录
     * @param suffix 后缀名
     * @return 文件名
     */
    public static List<String> filterSuffix(String path, String suffix) {
        File file = new File(path);
        if (!checkDir(file)) {
            return Collections.emptyList();
        }
        // endsWith is case-sensitive, so a suffix of .nv21 will not pick up a file ending in
        // .NV21.
        return Arrays.stream(file.listFiles()).filter(child -> child.getName().endsWith(suffix)).map(File::getAbsolutePath).collect(Collectors.toList());
    }

    /**
     * Orders files by the integer in capture group 1 of its pattern. When either name fails to
     * match, the pair counts as equal, so such files keep no defined order relative to others.
     */
    private static class FileComparator implements Comparator<File> {
        //判断是否满足正则表达式
        Pattern mPattern;

        //只按组名排序
        public FileComparator(Pattern pattern) {
            mPattern = pattern;
        }

        @Override
        public int compare(File f0, File f1) {
            Matcher matcher0 = mPattern.matcher(f0.getName());
            Matcher matcher1 = mPattern.matcher(f1.getName());
            // find() is used rather than matches(). This only matters for patterns without
            // anchors, because the shipped patterns are anchored.
            if (matcher0.find() && matcher1.find()) {
                String name0 = matcher0.group(1);
                String name1 = matcher1.group(1);
                return Integer.parseInt(name0) - Integer.parseInt(name1);
            }
            return 0;
        }
    }

    /**
     * Unlike filterFiles, this drops directories and compiles the regex once for the whole
     * listing.
     */
    public static List<String> findFilesByRegex(String path, String regex) {
        File dir = new File(path);
        if (!checkDir(dir)) {
            return Collections.emptyList();
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }

        Pattern pattern = Pattern.compile(regex);
        // 使用 Java Stream (Java 8+)
        return Arrays.stream(files).filter(File::isFile).filter(file -> pattern.matcher(file.getName()).matches()).map(File::getAbsolutePath).collect(Collectors.toList());
    }

    /**
     * 批量裁剪NV12/NV21格式YUV帧（取左上角区域）
     * @param yuvDataList 输入的YUV数据列表，每个元素为原始YUV数据
     * @param fullWidth YUV原始宽度
     * @param fullHeight YUV原始高度
     * @param cropWidth 裁剪后宽度
     * @param cropHeight 裁剪后高度
     * @param isOutputNV21 true: 保持原UV顺序, false: 交换UV顺序
     * @return 裁剪后的YUV数据列表
     * @throws IOException 帧数据长度错误时
     */
    public static byte[][] cropYUVFrames(
            byte[][] yuvDataList,
            int fullWidth,
            int fullHeight,
            int cropWidth,
            int cropHeight,
            boolean isOutputNV21) throws IOException {

        // The layout assumed is 4:2:0 semi-planar. A full-resolution Y plane is followed by
        // height/2 rows of interleaved chroma, each fullWidth bytes wide. Example: 800x600 gives
        // 480000 Y bytes plus 240000 UV bytes, 720000 in total.
        int numFrames = yuvDataList.length;

        // 计算裁剪后的数据大小
        int cropYSize = cropWidth * cropHeight;
        // Example: a 640x480 crop gives 307200 Y bytes plus 153600 UV bytes, so each output frame
        // is 460800 bytes.
        int cropUVSize = cropYSize / 2;
        int cropFrameSize = cropYSize + cropUVSize;

        // 计算原始数据偏移量
        int fullYSize = fullWidth * fullHeight;
        int fullUVSize = fullYSize / 2;

        // 创建结果列表
        byte[][] croppedFrames = new byte[numFrames][cropFrameSize];

        for (int frame = 0; frame < numFrames; frame++) {
            byte[] inputData = yuvDataList[frame];

            // 校验当前帧数据长度
            if (inputData.length != fullYSize + fullUVSize) {
                throw new IOException("帧数据长度错误，第 " + frame
                        + " 帧，期望长度：" + (fullYSize + fullUVSize) + "，实际长度："
                        + inputData.length);
            }

            // 创建裁剪后的YUV数组
            byte[] resultYUV = new byte[cropFrameSize];

            // 裁剪Y分量
            int outputOffset = 0;
            for (int y = 0; y < cropHeight; y++) {
                // Row y of the crop starts at y*fullWidth in the source, because the crop is
                // anchored at the top-left corner with no x or y offset.
                System.arraycopy(inputData, y * fullWidth,
                        resultYUV, outputOffset,
                        cropWidth);
                outputOffset += cropWidth;
            }

            // 裁剪和处理UV分量
            int uvOutputOffset = cropYSize;
            // A chroma row holds width/2 pairs, which is width bytes, so it has the same stride as
            // a luma row.
            int uvStride = fullWidth; // UV在原始数据中的行尺寸
            int uvOffset = fullYSize; // UV分量在原始数据中的起始位置

            if (isOutputNV21) {
                // 原样复制UV
                for (int y = 0; y < cropHeight / 2; y++) {
                    System.arraycopy(inputData, uvOffset + y * uvStride,
                            resultYUV, uvOutputOffset + y * cropWidth,
                            cropWidth);
                }
            } else {
                // 交换UV顺序
                for (int y = 0; y < cropHeight / 2; y++) {
                    int srcRowOffset = uvOffset + y * uvStride;
                    int dstRowOffset = uvOutputOffset + y * cropWidth;
                    // Each two-byte chroma pair is reversed, turning a VU order into UV or the
                    // reverse. An odd cropWidth would read one byte past the row.
                    for (int x = 0; x < cropWidth; x += 2) {
                        int srcIndex = srcRowOffset + x;
                        byte first = inputData[srcIndex];
                        byte second = inputData[srcIndex + 1];

                        resultYUV[dstRowOffset + x] = second;
                        resultYUV[dstRowOffset + x + 1] = first;
                    }
                }
            }

            croppedFrames[frame] = resultYUV;
        }

        return croppedFrames;
    }

    /**
     * 批量加载并裁剪YUV文件（取左上角区域）
     *
     * @param filePaths    文件路径列表
     * @param fullWidth    原始图像宽度
     * @param fullHeight   原始图像高度
     * @param cropWidth    裁剪宽度
     * @param cropHeight   裁剪高度
     * @param isOutputNV21 true: 保持原UV顺序, false: 交换UV顺序
     * @return 裁剪后的YUV数据列表
     * @throws IOException 文件读取失败或大小不足时
     */
    public static byte[][] loadAndCropYUVFiles(
            List<String> filePaths,
            int fullWidth,
            int fullHeight,
            int cropWidth,
            int cropHeight,
            boolean isOutputNV21) throws IOException {

        // Same crop as cropYUVFrames, but each frame is read from disk and the file size is not
        // required to match exactly. The chroma copied is limited to what the file actually holds.
        int numFrames = filePaths.size();

        // 计算裁剪后的数据大小
        int cropYSize = cropWidth * cropHeight;
        int cropUVSize = cropYSize / 2;
        int cropFrameSize = cropYSize + cropUVSize;

        // 创建结果数组
        byte[][] croppedFrames = new byte[numFrames][cropFrameSize];

        // 原始Y分量大小
        int fullYSize = fullWidth * fullHeight;

        for (int frameIndex = 0; frameIndex < numFrames; frameIndex++) {
            String path = filePaths.get(frameIndex);

            File yuvFile = new File(path);
            // The buffer is sized from the file length, and a single read() must fill it
            // completely. Otherwise the frame is rejected with an IOException.
            byte[] fullYuvData = new byte[(int) yuvFile.length()];

            // 读取文件数据
            try (FileInputStream fileInput = new FileInputStream(yuvFile)) {
                int bytesRead = fileInput.read(fullYuvData);
                if (bytesRead != fullYuvData.length) {
                    throw new IOException("文件读取失败：" + path);
                }
            }

            // 原始行尺寸计算 (NV12/NV21的行尺寸)
            int ySrcStride = fullWidth;
            int uvSrcStride = fullWidth;

            // 检查数据大小
            int actualUVSize = fullYuvData.length - fullYSize;
            // A file shorter than the full Y plane is rejected. A file with a truncated chroma
            // section is still accepted.
            if (actualUVSize < 0) {
                throw new IOException("文件大小不足， Y 分量不完整：" + path);
            }

            // 处理Y分量
            byte[] frameResult = new byte[cropFrameSize];
            int dstIndex = 0;
            int srcYIndex = 0;

            // 提取并裁剪Y分量
            for (int y = 0; y < cropHeight; y++) {
                System.arraycopy(
                        fullYuvData, srcYIndex + (y * ySrcStride),
                        frameResult, dstIndex,
                        cropWidth
                );
                dstIndex += cropWidth;
            }

            // 处理UV分量
            int srcUVOffset = fullYSize;
            // Counts how many whole chroma rows the file holds. Example: with width 800 and 40000
            // bytes after the Y plane, 50 rows are available. Crop rows past that stay zero in the
            // output, because Java zero-fills new arrays.
            int availableUVRows = actualUVSize / uvSrcStride;
            int uvRowsToProcess = Math.min(cropHeight / 2, availableUVRows);

            int dstUVIndex = cropYSize;

            if (isOutputNV21) {
                // 原样复制UV
                for (int y = 0; y < uvRowsToProcess; y++) {
                    System.arraycopy(
                            fullYuvData, srcUVOffset + (y * uvSrcStride),
                            frameResult, dstUVIndex + (y * cropWidth),
                            cropWidth
                    );
                }
            } else {
                // 交换UV顺序
                for (int y = 0; y < uvRowsToProcess; y++) {
                    int rowOffset = srcUVOffset + (y * uvSrcStride);
                    int dstRowOffset = dstUVIndex + (y * cropWidth);

                    for (int x = 0; x < cropWidth; x += 2) {
                        int srcIndex = rowOffset + x;
                        byte first = fullYuvData[srcIndex];
                        byte second = fullYuvData[srcIndex + 1];

                        frameResult[dstRowOffset + x] = second;
                        frameResult[dstRowOffset + x + 1] = first;
                    }
                }
            }

            croppedFrames[frameIndex] = frameResult;
        }

        return croppedFrames;
    }

    /**
     * 从 NV12/NV21 图像文件中读取数据，裁剪左上角指定区域
     *
     * @param imagePath   文件路径
     * @param originalWidth  原始图像宽度
     * @param originalHeight 原始图像高度
     * @param targetWidth    目标裁剪宽度
     * @param targetHeight   目标裁剪高度
     * @param isOutputNV21   true: 保持原UV顺序, false: 交换UV顺序
     * @return 裁剪后的数据
     * @throws IOException 文件读取异常
     */
    public static byte[] loadAndCropYUVtoNV21(
            String imagePath,
            int originalWidth,
            int originalHeight,
            int targetWidth,
            int targetHeight,
            boolean isOutputNV21) throws IOException {

        // 计算原始数据大小
        int originalYSize = originalWidth * originalHeight;
        int originalUVSize = originalYSize / 2;
        int originalDataSize = originalYSize + originalUVSize;

        // 读取原始数据
        byte[] originalData = new byte[originalDataSize];
        // Reads exactly width*height*3/2 bytes. A shorter file throws, and any bytes past that
        // size are ignored.
        try (FileInputStream fis = new FileInputStream(imagePath)) {
            int bytesRead = fis.read(originalData);
            if (bytesRead != originalDataSize) {
                throw new IOException("读取失败或文件长度不匹配: " + imagePath);
            }
        }

        // 计算目标输出大小
        int targetYSize = targetWidth * targetHeight;
        int targetUVSize = targetYSize / 2;
        byte[] croppedData = new byte[targetYSize + targetUVSize];

        // 生成NV12/21图像
        int dstIndex = 0;
        int srcYIndex = 0;

        // 处理Y分量
        for (int y = 0; y < targetHeight; y++) {
            System.arraycopy(
                    originalData, srcYIndex + (y * originalWidth),
                    croppedData, dstIndex,
                    targetWidth
            );
            dstIndex += targetWidth;
        }

        // 处理UV分量
        int srcUVOffset = originalYSize;
        int dstUVIndex = targetYSize; // UV 分量从目标数据的 targetYSize 开始
        // Chroma has half the luma rows. Example: a 480-row crop copies 240 chroma rows, each
        // targetWidth bytes.
        int uvRowsToProcess = targetHeight / 2;

        if (isOutputNV21) {
            // 原样复制UV
            for (int y = 0; y < uvRowsToProcess; y++) {
                System.arraycopy(
                        originalData, srcUVOffset + (y * originalWidth),
                        croppedData, dstUVIndex + (y * targetWidth),
                        targetWidth
                );
            }
        } else {
            // 交换UV顺序
            for (int y = 0; y < uvRowsToProcess; y++) {
                int rowOffset = srcUVOffset + (y * originalWidth);
                int dstRowOffset = dstUVIndex + (y * targetWidth);

                // The pair swap is applied only when isOutputNV21 is false, mirroring the other
                // two croppers.
                for (int x = 0; x < targetWidth; x += 2) {
                    int srcIndex = rowOffset + x;
                    byte first = originalData[srcIndex];
                    byte second = originalData[srcIndex + 1];

                    croppedData[dstRowOffset + x] = second;
                    croppedData[dstRowOffset + x + 1] = first;
                }
            }
        }

        return croppedData;
    }

    /**
     * 创建分片包头：2字节code + 2字节size（大端）
     *
     * @param code 功能类型
     * @param size 分片数据大小
     * @return 包头数据块，出错时为空数组
     */
    public static byte[] packHeader(int code, int size) {
        // writeShort keeps only the low 16 bits of each value, written high byte first. Example:
        // code 65508 and size 100 produce the bytes FF E4 00 64.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(baos)) {
            dos.writeShort(code);
            dos.writeShort(size);
            return baos.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, String.format(Locale.ENGLISH,
                    "code 0x%x, size %d, info %s", code, size, e.getMessage()));
        }
        // An empty array signals failure, so callers that write it unchecked would emit a segment
        // with no marker.
        return new byte[0];
    }


    // 查找 DQT 段的位置
    private static int findDQT(byte[] jpegData) {
        // Returns the index of the FF byte of the first FF DB byte pair found anywhere in the
        // data, or -1 when no such pair exists.
        for (int i = 0; i < jpegData.length - 1; i++) {
            if ((jpegData[i] & 0xFF) == 0xFF && (jpegData[i + 1] & 0xFF) == 0xDB) {
                return i;
            }
        }
        return -1;
    }

    /**
     * function readFileToByteArray, make it easy to read whole file to byte array
     *
     * @param file
     * @return file content, null if too large or read incompletely
     **/
    public static byte[] readFileToByteArray(File file) {
        long fileLen = file.length();
        // A Java array cannot hold more than Integer.MAX_VALUE elements, so larger files are
        // refused up front with null.
        if (fileLen > Integer.MAX_VALUE) {
            Log.e(TAG, "error!!! file too large");
            return null;
        }
        byte[] dst = new byte[(int) fileLen];
        try (FileInputStream fis = new FileInputStream(file)) {
            int current = 0;
            try (BufferedInputStream bis = new BufferedInputStream(fis)) {
                // Loops because read() may return fewer bytes than asked. A negative count means
                // end of stream was reached before fileLen bytes arrived.
                while (current < fileLen) {
                    int remain = (int) fileLen - current;
                    int n = bis.read(dst, current, remain);
                    if (n < 0) {
                        break;
                    }
                    current += n;
                }

                if (current < fileLen) {
                    Log.e(TAG, "error!!! file may be modified while reading");
                    return null;
                }
            }
        } catch (Exception e) {
            // After an exception the method falls through and returns the buffer, which may be
            // only partly filled.
            Log.e(TAG, "readFileToByteArray error " + e.getMessage());
        }
        return dst;
    }

    /**
     * function insertBinIntoJpeg, insert bin data before the DQT segment of a jpeg
     *
     * @param jpegData
     * @param headerData
     * @return jpeg data with inserted bin, null if no DQT segment found
     **/
    public static byte[] insertBinIntoJpeg(byte[] jpegData, byte[] headerData) throws IOException {
        // A null return means no DQT pair was found. The caller must check for it before writing
        // the result.
        int dqtIndex = findDQT(jpegData);
        if (dqtIndex == -1) {
            Log.e(TAG, "could not find dqt segment");
            return null;
        }
        // Output is the JPEG bytes before the DQT marker, then headerData, then the rest of the
        // JPEG, so its length is the sum of both inputs. Example: a DQT at index 20 keeps bytes 0
        // to 19 first.
        try (ByteBufferOutputStream buffer = new ByteBufferOutputStream(jpegData.length + headerData.length)) {
            buffer.write(jpegData, 0, dqtIndex);
            buffer.write(headerData);
            buffer.write(jpegData, dqtIndex, jpegData.length - dqtIndex);
            return buffer.toByteArray();
        }
    }

    /**
     * prepare bin file by add more headers
     *
     * @param filePath, origin bin file
     * @return byte[], data prepared done
     **/
    public static byte[] reformatBinFile(String filePath) throws IOException {
        // Splits the input into a 19-byte header, an 18-byte block and the remaining payload. The
        // header is repeated in every segment. The 18-byte block goes only into the first segment.
        byte[] originData = readFileToByteArray(new File(filePath));
        byte[] headers = new byte[19];
        System.arraycopy(originData, 0, headers, 0, headers.length);
        byte[] somevalues = new byte[18];
        System.arraycopy(originData, headers.length, somevalues, 0, somevalues.length);
        byte[] magic = new byte[originData.length - 19 - 18];
        System.arraycopy(originData, 19 + 18, magic, 0, magic.length);
        int size = magic.length;
        // The extra 2048 bytes of capacity leave room for the segment headers added per chunk.
        try (ByteBufferOutputStream buffer = new ByteBufferOutputStream(originData.length + 1024*2 )) {
            int offset = 0;
            while (offset < size) {
                // 每段总长度上限 65535（含2字节长度字段及头部）
                int chunkSize;
                // The limits follow from 65535 minus the header size counted in the length field.
                // The first segment has 2+19+18=39 header bytes, giving 65496. Later segments have
                // 2+19=21, giving 65514. A payload of 0 bytes produces an empty result.
                if (offset == 0) {
                    chunkSize = Math.min(size - offset, 65496);
                } else {
                    chunkSize = Math.min(size - offset, 65514);
                }

                int header = 39;
                if (offset != 0) {
                    header = 21;
                }
                // APP4 标记 (0xFFE4)
                byte[] data = packHeader(65508, header + chunkSize);
                buffer.write(data);
                buffer.write(headers);
                if (offset == 0) {
                    buffer.write(somevalues);
                }
                buffer.write(magic, offset, chunkSize);

                offset += chunkSize;
            }
            return buffer.toByteArray();
        }
    }

    /**
     * write a bin file
     *
     * @param data
     * @param path
     **/
    public static void writeFully(byte[] data, String path) {
        // Creates or truncates the file at path. Failures are only logged, so callers cannot tell
        // whether the write succeeded.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, "error!!! write " + path + ", reason " + e.getMessage());
        }
    }

    /**
     * The input is treated as a full NV21 frame and compressed at quality 85. Only Error is caught
     * and turned into null, so other problems propagate to the caller.
     */
    public static byte[] toJpeg(byte[] data, int width, int height) throws IOException {
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        try {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                yuvImage.compressToJpeg(new Rect(0, 0, width, height), 85, baos);
                return baos.toByteArray();
            }
        } catch (Error e) {
            Log.e(TAG, "error toJpeg " + e.getMessage());
            return null;
        }
    }

    /**
     * Any missing parent directories are created before copying. An existing destination is
     * overwritten.
     */
    public static void copyVideoFile(String sourcePath, String destinationPath) throws IOException {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            throw new IOException("源文件不存在: " + sourcePath);
        }

        File destinationFile = new File(destinationPath);
        File destinationDir = destinationFile.getParentFile();
        if (destinationDir != null && !destinationDir.exists()) {
            if (!destinationDir.mkdirs()) {
                throw new IOException("无法创建目标目录: " + destinationDir.getAbsolutePath());
            }
        }

        Files.copy(sourceFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
