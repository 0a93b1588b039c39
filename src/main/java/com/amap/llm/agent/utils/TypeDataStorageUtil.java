/*
 * Stores binary payloads per numeric type as an append-only data file plus a JSON array that
 * records each payload's length in arrival order, so segment k begins at the sum of the first k
 * lengths. processTypeData appends the bytes, rewrites the lengths file and mirrors the new length
 * into a static in-memory map. readRawProtobufData walks the data file counting bytes against the
 * lengths array to cut out one segment. analyzeTypeDataContent, validateDataIntegrity and
 * verifyDataStorage rescan the same two files to report on and check their agreement.
 * processAndLogData chains a save with a verification.
 */
package com.amap.llm.agent.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 类型数据存储工具类
 */
public class TypeDataStorageUtil {
    private static final String TAG = "TypeDataStorageUtil";
    /**
     * Per-type lengths recorded by processTypeData in this process only; it starts empty on each
     * launch, so after a restart it holds fewer entries than the file and validateDataIntegrity
     * skips the comparison against it.
     */
    private static final Map<Integer, List<Integer>> dataLengthsMap = new HashMap<>();
    
    // 【处理状态常量】
    public static final int PROCESS_SUCCESS = 0;                 // 处理成功
    public static final int PROCESS_ERROR_EMPTY_DATA = 1;        // 空数据错误
    public static final int PROCESS_ERROR_FILE_ACCESS = 2;      // 文件访问错误
    public static final int PROCESS_ERROR_WRITE_FAILED = 3;      // 写入失败
    
    // 数据预览时的最大字节数
    private static final int MAX_PREVIEW_BYTES = 20;
    
    // 数据文件中不写入"0x"段分隔标志，所有字节均为数据
    private static final boolean SEGMENT_MARKERS_WRITTEN = false;
    
    /**
     * 类型数据文件结构
     */
    public static class TypeDataFiles {
        /**
         * Raw concatenation of every saved payload for one type, with no separators between them.
         */
        public File dataFile;
        /**
         * JSON array of payload lengths in the order the payloads were appended, for example [3,5]
         * for a 3-byte then a 5-byte save.
         */
        public File lengthsFile;
        
        /**
         * True only when both paths are set and both files are on disk; readers need both to
         * locate segments.
         */
        public boolean filesExist() {
            return dataFile != null && dataFile.exists() && 
                   lengthsFile != null && lengthsFile.exists();
        }
    }
    
    /**
     * 格式化数据预览
     * 将二进制数据转换为十六进制字符串格式
     * 
     * @param data 要预览的数据
     * @param maxBytes 最大预览字节数
     * @return 格式化的十六进制字符串
     */
    public static String formatDataPreview(byte[] data, int maxBytes) {
        // Null and empty input share one placeholder so callers can log without checking first.
        if (data == null || data.length == 0) {
            return "[空数据]";
        }
        
        StringBuilder previewHex = new StringBuilder();
        // Only the first maxBytes bytes are shown. For 25 bytes and the default of 20 this gives
        // 20 pairs such as "0A FF " followed by the total count; a byte of -1 prints as FF because
        // the Byte formatter masks to eight bits.
        int len = Math.min(data.length, maxBytes);
        for (int i = 0; i < len; i++) {
            previewHex.append(String.format("%02X ", data[i]));
        }
        
        if (data.length > maxBytes) {
            previewHex.append("... (共").append(data.length).append("字节)");
        }
        
        return previewHex.toString();
    }
    
    /**
     * 保存类型数据到文件
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @param data 二进制数据
     * @return 是否成功
     */
    public static boolean processTypeData(Context context, int type, byte[] data) {
        // Collapses the status code to a boolean, so every error code maps to false, and always
        // requests the preview.
        return processTypeData(context, type, data, true) == PROCESS_SUCCESS;
    }
    
    /**
     * 保存类型数据到文件，并返回详细状态码
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @param data 二进制数据
     * @param logData 是否生成数据预览
     * @return 处理状态码
     */
    public static int processTypeData(Context context, int type, byte[] data, boolean logData) {
        // Rejected before any file is touched, so an empty save never adds a zero entry to the
        // lengths array.
        if (data == null || data.length == 0) {
            Log.e(TAG, "处理类型" + type + "的数据失败: 数据为空");
            return PROCESS_ERROR_EMPTY_DATA;
        }
        
        try {
            // 获取数据文件
            TypeDataFiles files = getTypeDataFiles(context, type);
            // getTypeDataFiles yields null only for a null context or an exception while building
            // the paths.
            if (files == null) {
                Log.e(TAG, "处理类型" + type + "的数据失败: 无法获取文件路径");
                return PROCESS_ERROR_FILE_ACCESS;
            }
            
            // 确保文件所在目录存在
            File parentDir = files.dataFile.getParentFile();
            // Both files share this directory, so creating it once covers the lengths file too.
            if (!parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    Log.e(TAG, "处理类型" + type + "的数据失败: 无法创建目录" + parentDir.getAbsolutePath());
                    return PROCESS_ERROR_FILE_ACCESS;
                }
            }
            
            // 读取现有的长度数组
            JSONArray lengthsArray = new JSONArray();
            // An unreadable or unparsable lengths file is logged and replaced by a fresh array, so
            // after this save it lists only the new payload's length while the data file keeps its
            // earlier bytes.
            if (files.lengthsFile.exists()) {
                try {
                    String lengthsContent = readFileContent(files.lengthsFile);
                    lengthsArray = new JSONArray(lengthsContent);
                } catch (Exception e) {
                    Log.w(TAG, "读取长度数组文件失败，将创建新文件", e);
                }
            }
            
            // 写入新的二进制数据
            try (FileOutputStream fos = new FileOutputStream(files.dataFile, files.dataFile.exists())) {
                fos.write(data);
                fos.flush();
            }
            
            // 更新长度数组
            lengthsArray.put(data.length);
            
            // 写入长度数组
            try (FileWriter lengthsWriter = new FileWriter(files.lengthsFile)) {
                lengthsWriter.write(lengthsArray.toString());
            }
            
            // 更新内存中的长度列表
            dataLengthsMap.computeIfAbsent(type, k -> new ArrayList<>()).add(data.length);
            
            // 格式化数据预览（如果启用）
            if (logData) {
                formatDataPreview(data);
            }
            
            return PROCESS_SUCCESS;
        } catch (IOException e) {
            Log.e(TAG, "【数据处理】保存类型" + type + "的数据时出错: " + e.getMessage(), e);
            return PROCESS_ERROR_WRITE_FAILED;
        }
    }
    
    /**
     * 格式化数据预览
     * 将二进制数据转换为十六进制字符串格式
     * 
     * @param data 要预览的数据
     * @return 格式化的十六进制字符串
     */
    public static String formatDataPreview(byte[] data) {
        return formatDataPreview(data, MAX_PREVIEW_BYTES);
    }
    
    /**
     * 分析类型数据内容
     * 获取数据文件的详细内容分析
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @param files 数据文件
     * @return 分析结果字符串
     */
    public static String analyzeTypeDataContent(Context context, int type, TypeDataFiles files) {
        // Every failure, including a missing lengths file or bad JSON, is caught below and
        // appended to the report text instead of being thrown. files must be non-null.
        StringBuilder result = new StringBuilder();
        
        try {
            // 读取长度数组
            String lengthsContent = readFileContent(files.lengthsFile);
            result.append("长度数组内容: ").append(lengthsContent).append("\n");
            
            // 解析长度数组
            JSONArray lengthsArray = new JSONArray(lengthsContent);
            int totalSegments = lengthsArray.length();
            result.append("数据段数量: ").append(totalSegments).append("\n");
            
            // 读取二进制数据并分析
            if (files.dataFile.exists()) {
                result.append("数据文件大小: ").append(files.dataFile.length()).append(" 字节\n");
                
                // 分析数据文件内容
                result.append("\n数据段分析:\n");
                try (FileInputStream fis = new FileInputStream(files.dataFile)) {
                    byte[] buffer = new byte[4096]; // 读取缓冲区
                    int bytesRead;
                    int segmentIndex = 0;
                    
                    // Returning here still closes the input stream through try-with-resources.
                    if (lengthsArray.length() == 0) {
                        result.append("没有数据段\n");
                        return result.toString();
                    }
                    
                    // The first expected length is loaded before reading so that bytes can be
                    // counted against it from the first one read.
                    int currentSegmentLength = lengthsArray.getInt(segmentIndex);
                    byte[] currentSegment = new byte[currentSegmentLength];
                    int segmentPosition = 0;
                    // 当前段已计数的字节数
                    int segmentBytes = 0;
                    // Stays true until the first segment completes, so the 0xFF skip below never
                    // applies to the first segment.
                    boolean expectHead = true;
                    
                    // 记录总读取字节数
                    int totalBytesRead = 0;
                    
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        totalBytesRead += bytesRead;
                        for (int i = 0; i < bytesRead; i++) {
                            // At the start of any segment after the first, four consecutive 0xFF
                            // bytes in the same buffer are skipped and not counted. With lengths
                            // [2,3] and bytes AA BB FF FF FF FF 01 02 03, segment 2 is 01 02 03. A
                            // run split across two reads is not recognised.
                            if (!expectHead && segmentBytes == 0 && i + 3 < bytesRead &&
                                buffer[i] == (byte)0xFF && buffer[i+1] == (byte)0xFF && 
                                buffer[i+2] == (byte)0xFF && buffer[i+3] == (byte)0xFF) {
                                i += 3;
                                continue;
                            }
                            
                            // Guards the copy so extra counted bytes cannot write past the segment
                            // array.
                            if (segmentPosition < currentSegment.length) {
                                currentSegment[segmentPosition] = buffer[i];
                                segmentPosition++;
                            }
                            
                            // A segment is reported as soon as its counted bytes reach the
                            // expected length; the preview uses the shared 20-byte limit.
                            if (++segmentBytes == currentSegmentLength) {
                                result.append("段 ").append(++segmentIndex).append(": ");
                                result.append("长度=").append(segmentBytes).append(" 字节").append("\n");
                                result.append("  数据预览: ").append(formatDataPreview(currentSegment)).append("\n");
                                
                                if (segmentIndex < lengthsArray.length()) {
                                    currentSegmentLength = lengthsArray.getInt(segmentIndex);
                                    currentSegment = new byte[currentSegmentLength];
                                    segmentBytes = 0;
                                    segmentPosition = 0;
                                    expectHead = false;
                                } else {
                                    // This break leaves only the inner for loop; the outer while
                                    // keeps reading, so totalBytesRead covers the whole file.
                                    segmentBytes = 0;
                                    expectHead = false;
                                    segmentPosition = 0;
                                    break;
                                }
                            }
                        }
                    }
                    
                    // 验证数据完整性
                    if (segmentIndex < lengthsArray.length()) {
                        result.append("警告: 数据文件不完整，预期")
                              .append(lengthsArray.length())
                              .append("个数据段，实际只读取到")
                              .append(segmentIndex)
                              .append("个\n");
                    }
                    
                    result.append("总读取字节数: ").append(totalBytesRead).append("\n");
                    
                    // 数据验证：检查存取是否正常
                    if (validateDataIntegrity(context, type, files.dataFile, lengthsArray)) {
                        result.append("\n✅ 数据完整性验证通过: 存取正常\n");
                    } else {
                        result.append("\n❌ 数据完整性验证失败: 存取异常\n");
                    }
                }
            } else {
                result.append("错误: 数据文件不存在!\n");
                return result.toString();
            }
            
            result.append("\n分析完成");
        } catch (Exception e) {
            result.append("分析错误: ").append(e.getMessage()).append("\n");
            Log.e(TAG, "分析数据文件内容时出错", e);
        }
        
        return result.toString();
    }
    
    /**
     * 获取类型数据文件
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @return 数据文件结构
     */
    public static TypeDataFiles getTypeDataFiles(Context context, int type) {
        // Only builds the paths; nothing is created or checked for existence here.
        try {
            // 获取应用程序目录
            Context appContext = context;
            if (appContext == null) {
                Log.e(TAG, "无法获取应用上下文");
                return null;
            }
            
            File appDir = appContext.getFilesDir();
            // Worked example: type 7 maps to data_type_7.bin and data_type_7_lengths.json inside
            // the app's private files directory.
            String dataFileName = "data_type_" + type + ".bin";
            String lengthsFileName = "data_type_" + type + "_lengths.json";
            
            TypeDataFiles files = new TypeDataFiles();
            files.dataFile = new File(appDir, dataFileName);
            files.lengthsFile = new File(appDir, lengthsFileName);
            
            return files;
        } catch (Exception e) {
            Log.e(TAG, "获取数据文件路径时出错", e);
            return null;
        }
    }
    
    /**
     * 处理数据并记录日志
     * 统一的数据处理和错误记录方法
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @param data 二进制数据
     */
    public static void processAndLogData(Context context, int type, byte[] data) {
        // 格式化数据预览
        if (data != null && data.length > 0) {
            // Only the non-empty case is previewed; null or empty data still goes on to
            // processTypeData, which reports PROCESS_ERROR_EMPTY_DATA.
            formatDataPreview(data);
        }
        
        // 保存数据并获取处理状态
        int processStatus = processTypeData(context, type, data, true);
        
        // 根据处理状态记录相应日志
        switch (processStatus) {
            // Verification runs only after a successful save; it rereads both files from disk.
            case PROCESS_SUCCESS:
                // 数据处理正常，验证存取
                if (!verifyDataStorage(context, type)) {
                    Log.e(TAG, "⚠️ 数据存取验证失败: 类型=" + type);
                }
                break;
                
            case PROCESS_ERROR_EMPTY_DATA:
                Log.w(TAG, "数据处理失败: 空数据 - 类型: " + type);
                break;
                
            case PROCESS_ERROR_FILE_ACCESS:
                Log.e(TAG, "数据处理失败: 文件访问错误 - 类型: " + type);
                break;
                
            case PROCESS_ERROR_WRITE_FAILED:
                Log.e(TAG, "数据处理失败: 写入失败 - 类型: " + type);
                break;
                
            default:
                Log.e(TAG, "数据处理失败: 未知错误 - 类型: " + type + ", 错误码: " + processStatus);
                break;
        }
    }
    
    /**
     * 从文件中读取内容
     * 
     * @param file 要读取的文件
     * @return 文件内容字符串
     * @throws IOException 读取错误
     */
    private static String readFileContent(File file) throws IOException {
        StringBuilder content = new StringBuilder();
        // Lines are joined without their line breaks, which keeps the JSON parseable because the
        // array is written on one line. The platform default charset is used.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        }
        return content.toString();
    }
    
    /**
     * 读取指定类型和索引的原始protobuf数据
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @param index 数据段在整个数据流中的索引
     * @return 原始protobuf数据，如果不存在则返回null
     */
    public static byte[] readRawProtobufData(Context context, int type, int index) {
        try {
            // 获取数据文件
            TypeDataFiles files = getTypeDataFiles(context, type);
            if (files == null || !files.filesExist()) {
                Log.e(TAG, "读取原始数据失败: 数据文件不存在");
                return null;
            }
            
            // 读取长度数组
            String lengthsContent = readFileContent(files.lengthsFile);
            JSONArray lengthsArray = new JSONArray(lengthsContent);
            
            // Indices are zero-based over the lengths array; out-of-range values return null
            // before the data file is opened.
            if (index < 0 || index >= lengthsArray.length()) {
                Log.e(TAG, "读取原始数据失败: 无效的段索引 " + index + ", 总段数: " + lengthsArray.length());
                return null;
            }
            
            // 获取目标段的长度
            int segmentLength = lengthsArray.getInt(index);
            
            // 读取二进制数据
            try (FileInputStream fis = new FileInputStream(files.dataFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                int segmentIndex = 0;
                // The buffer is sized for the target segment up front, which covers index 0
                // without needing a reallocation.
                byte[] currentSegment = new byte[segmentLength];
                // 已复制到目标段的字节数
                int segmentPosition = 0;
                // 0: 普通数据, 1: 已读到'0', 等待'x'
                int state = 0;
                // 当前段已计数的字节数
                int segmentBytes = 0;
                
                readLoop:
                while ((bytesRead = fis.read(buffer)) != -1) {
                    for (int i = 0; i < bytesRead; i++) {
                        // 仅在写入了"0x"段分隔标志时识别
                        if (SEGMENT_MARKERS_WRITTEN && state == 0 && buffer[i] == '0') {
                            state = 1;
                            continue;
                        }
                        
                        // In marker mode an ASCII "0x" pair closes the current segment; a pair
                        // before any data is treated as a leading marker and skipped.
                        if (state == 1 && buffer[i] == 'x') {
                            // 文件开头的分隔标志
                            if (segmentIndex <= 0 && segmentBytes <= 0) {
                                state = 0;
                                continue;
                            }
                            
                            // 目标段在分隔标志处结束
                            if (segmentBytes > 0 && segmentIndex == index) {
                                if (segmentPosition < segmentLength) {
                                    byte[] partial = new byte[segmentPosition];
                                    System.arraycopy(currentSegment, 0, partial, 0, segmentPosition);
                                    return partial;
                                }
                                return currentSegment;
                            }
                            
                            // 准备接收下一段
                            if (++segmentIndex <= index) {
                                if (segmentIndex == index) {
                                    currentSegment = new byte[segmentLength];
                                }
                                segmentPosition = 0;
                                segmentBytes = 0;
                                state = 0;
                                continue;
                            }
                            // 已越过目标段
                            break readLoop;
                        }
                        
                        // 上一个'0'不是分隔标志，作为普通数据处理
                        if (state == 1) {
                            if (segmentIndex == index && segmentPosition < currentSegment.length) {
                                currentSegment[segmentPosition] = '0';
                                segmentBytes++;
                                segmentPosition++;
                            }
                            state = 0;
                        }
                        
                        // 复制数据到目标段
                        if (segmentIndex == index && segmentPosition < currentSegment.length) {
                            currentSegment[segmentPosition] = buffer[i];
                            segmentPosition++;
                        }
                        segmentBytes++;
                        
                        // 当前段尚未接收完成
                        if (segmentBytes != lengthsArray.getInt(segmentIndex)) {
                            continue;
                        }
                        
                        // 如果是目标段，返回其数据
                        if (segmentIndex == index) {
                            return currentSegment;
                        }
                        
                        // 准备接收下一段
                        if (++segmentIndex <= index) {
                            if (segmentIndex == index) {
                                currentSegment = new byte[segmentLength];
                                segmentPosition = 0;
                            }
                            state = 0;
                            segmentBytes = 0;
                            continue;
                        }
                        // 已越过目标段
                        break readLoop;
                    }
                }
                
                // 如果到这里还没返回，表示没找到目标段或段不完整
                if (segmentIndex < index) {
                    Log.e(TAG, "读取原始数据失败: 文件中没有找到索引为" + index + "的数据段");
                } else if (segmentIndex == index && segmentPosition > 0 && segmentPosition < segmentLength) {
                    Log.w(TAG, "读取原始数据警告: 数据段不完整，预期" + segmentLength + "字节，实际读取" + segmentPosition + "字节");
                    // 返回不完整的数据
                    byte[] partial = new byte[segmentPosition];
                    System.arraycopy(currentSegment, 0, partial, 0, segmentPosition);
                    return partial;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "读取原始数据时出错", e);
        }
        
        return null;
    }
    
    /**
     * 测试读取特定类型的数据文件
     * 包括存取验证
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @return 测试结果
     */
    public static String testReadTypeData(Context context, int type) {
        StringBuilder result = new StringBuilder();
        result.append("测试读取类型").append(type).append("的数据文件\n");
        
        try {
            // 获取数据文件
            TypeDataFiles files = getTypeDataFiles(context, type);
            if (files == null) {
                result.append("错误: 无法获取文件路径\n");
                return result.toString();
            }
            
            result.append("数据文件路径: ").append(files.dataFile.getAbsolutePath()).append("\n");
            result.append("长度文件路径: ").append(files.lengthsFile.getAbsolutePath()).append("\n");
            
            // 检查文件是否存在
            if (!files.filesExist()) {
                result.append("错误: 文件不存在!\n");
                if (!files.dataFile.exists()) result.append("数据文件不存在\n");
                if (!files.lengthsFile.exists()) result.append("长度文件不存在\n");
                return result.toString();
            }
            
            // 分析数据文件内容
            result.append(analyzeTypeDataContent(context, type, files));
            
        } catch (Exception e) {
            result.append("解析错误: ").append(e.getMessage()).append("\n");
            Log.e(TAG, "测试读取数据时出错", e);
        }
        
        return result.toString();
    }
    
    /**
     * 验证数据完整性
     * 检查数据文件是否完整并可以正确读取
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @param dataFile 数据文件
     * @param lengthsArray 长度数组
     * @return 是否验证通过
     */
    private static boolean validateDataIntegrity(Context context, int type, File dataFile, JSONArray lengthsArray) {
        try {
            if (!dataFile.exists()) {
                Log.e(TAG, "数据文件不存在: " + dataFile.getAbsolutePath());
                return false;
            }
            
            try (FileInputStream fis = new FileInputStream(dataFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                int segmentIndex = 0;
                int segmentPosition = 0;
                int currentSegmentLength;
                
                // An empty lengths array passes only when the data file is empty as well.
                if (lengthsArray.length() == 0) {
                    return dataFile.length() == 0;
                }
                
                currentSegmentLength = lengthsArray.getInt(segmentIndex);
                // 0: 普通数据, 1: 已读到'0', 2: 数据已结束
                int state = 0;
                
                while ((bytesRead = fis.read(buffer)) != -1) {
                    for (int i = 0; i < bytesRead; i++) {
                        // 仅在写入了头部标志位时检查
                        if (SEGMENT_MARKERS_WRITTEN && state == 0 && buffer[i] == (byte)0x30) {
                            state = 1;
                        } else if (state == 1 && buffer[i] == (byte)0x78) { // 'x'
                            if (segmentPosition > 0) {
                                // 完成一个数据段
                                segmentIndex++;
                                if (segmentIndex >= lengthsArray.length()) {
                                    // 应该结束了但文件还有更多数据
                                    if (i < bytesRead - 1 || fis.available() > 0) {
                                        Log.e(TAG, "数据文件包含多余数据，已读取" + segmentIndex + "个数据段，但文件还有更多数据");
                                        return false;
                                    }
                                    state = 2;
                                    segmentPosition = 0;
                                    break;
                                }
                                // 准备读取下一段
                                currentSegmentLength = lengthsArray.getInt(segmentIndex);
                                segmentPosition = 0;
                            }
                            state = 0;
                        } else {
                            // 上一个'0'不是头部标志位，是正常数据
                            if (state == 1) {
                                segmentPosition++;
                                state = 0;
                            }
                            
                            // 如果读完当前数据段，切换到下一段
                            if (++segmentPosition == currentSegmentLength) {
                                segmentIndex++;
                                if (segmentIndex >= lengthsArray.length()) {
                                    // 应该结束了但文件还有更多数据
                                    if (i < bytesRead - 1 || fis.available() > 0) {
                                        Log.e(TAG, "数据文件包含多余数据，已读取" + segmentIndex + "个数据段，但文件还有更多数据");
                                        return false;
                                    }
                                    state = 0;
                                    segmentPosition = 0;
                                    break;
                                }
                                // 准备读取下一段
                                currentSegmentLength = lengthsArray.getInt(segmentIndex);
                                segmentPosition = 0;
                                state = 0;
                            }
                        }
                    }
                }
                
                // 验证数据段数量是否与长度数组一致
                if (segmentIndex < lengthsArray.length()) {
                    Log.e(TAG, "数据文件不完整，预期" + lengthsArray.length() + "个数据段，实际只有" + segmentIndex);
                    return false;
                }
                
                // 比对内存中的长度数组与文件中的长度数组
                List<Integer> memoryLengths = dataLengthsMap.get(type);
                // The lists are compared only when they are the same size, so a map entry that is
                // missing or of a different size is not treated as a mismatch. Integer and int are
                // compared by value because the Integer is unboxed.
                if (memoryLengths != null && memoryLengths.size() == lengthsArray.length()) {
                    for (int i = 0; i < memoryLengths.size(); i++) {
                        if (memoryLengths.get(i) != lengthsArray.getInt(i)) {
                            Log.e(TAG, "内存中的长度记录与文件不一致: 索引=" + i + 
                                  ", 内存中=" + memoryLengths.get(i) + 
                                  ", 文件中=" + lengthsArray.getInt(i));
                            return false;
                        }
                    }
                }
                
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "验证数据完整性时出错", e);
            return false;
        }
    }
    
    /**
     * 验证数据存取情况
     * 检查数据文件是否存在且可以正确读取
     * 
     * @param context Android上下文
     * @param type 数据类型
     * @return 数据是否可以正常存取
     */
    public static boolean verifyDataStorage(Context context, int type) {
        try {
            // 获取数据文件
            TypeDataFiles files = getTypeDataFiles(context, type);
            // Both files must exist; a first save always creates both, so missing files mean
            // nothing was ever stored for this type or the files were removed.
            if (files == null || !files.filesExist()) {
                Log.e(TAG, "验证失败: 数据文件不存在");
                return false;
            }
            
            // 读取长度数组
            String lengthsContent = readFileContent(files.lengthsFile);
            // A corrupt lengths file throws here and is reported as a failed verification rather
            // than propagated.
            JSONArray lengthsArray = new JSONArray(lengthsContent);
            
            // 验证数据完整性
            boolean isValid = validateDataIntegrity(context, type, files.dataFile, lengthsArray);
            if (!isValid) {
                Log.e(TAG, "验证失败: 类型" + type + "的数据存取异常");
            }
            return isValid;
            
        } catch (Exception e) {
            Log.e(TAG, "验证数据存取时出错", e);
            return false;
        }
    }
}
