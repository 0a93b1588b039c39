/*
 * Writes video NAL units to a file named with the current time and a .h265 extension, in a
 * VideoDump folder under the public Downloads directory. startDump opens the stream and sets the
 * dumping flag. dumpBytes, dumpNalUnit and dumpNalUnits write only while that flag is set and a
 * stream is open, and they flush after every write. stopDump flushes and closes the stream, then
 * clears it. The NAL-type helpers read the H.264 five-bit type from the first byte.
 */
package com.alibaba.ailabs.gma.rtp;

import android.os.Environment;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoDumper {
    private static final String TAG = "VideoDumper";
    private FileOutputStream outputStream;
    private String dumpFilePath;
    private boolean dumping = false;

    /**
     * An Annex-B four-byte start code, written before each unit in dumpNalUnit so the file forms a
     * byte stream that a decoder can split into units.
     */
    private static final byte[] START_CODE = {0x00, 0x00, 0x00, 0x01};

    /**
     * Maps H.264 nal_unit_type numbers to display names; any other value, including H.265 types,
     * gives "Unknown (n)".
     */
    public static String nalUnitTypeName(int nalType) {
        String nalTypeName;
        switch (nalType) {
            case 1:
                nalTypeName = "Non-IDR Picture";
                break;
            case 5:
                nalTypeName = "IDR Picture";
                break;
            case 6:
                nalTypeName = "SEI";
                break;
            case 7:
                nalTypeName = "SPS";
                break;
            case 8:
                nalTypeName = "PPS";
                break;
            case 9:
                nalTypeName = "Access Unit Delimiter";
                break;
            default:
                nalTypeName = "Unknown (" + nalType + ")";
        }
        return nalTypeName;
    }

    /**
     * 启动视频 Dump
     */
    public void startDump() {
        try {
            File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "VideoDump");
            // If the folder cannot be created, the failure shows up as the FileNotFoundException
            // from opening the stream below, which the IOException handler catches.
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }

            // File names have one-second resolution, so two starts in the same second reach the
            // same path, and FileOutputStream truncates the existing file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String timestamp = sdf.format(new Date());
            String fileName = "video_" + timestamp + ".h265";
            File dumpFile = new File(downloadsDir, fileName);
            dumpFilePath = dumpFile.getAbsolutePath();

            outputStream = new FileOutputStream(dumpFile);
            dumping = true;
            LogUtils.i(TAG, "Start dumping video to: " + dumpFilePath);
        } catch (IOException e) {
            // When opening fails, dumping stays false, so every later dump call returns at once.
            LogUtils.e(TAG, "Failed to start video dump: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 停止视频 Dump
     */
    public void stopDump() {
        // A repeated call finds outputStream null and does nothing.
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
                dumping = false;
                LogUtils.i(TAG, "Video dump completed: " + dumpFilePath);
            } catch (IOException e) {
                LogUtils.e(TAG, "Failed to close video dump: " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Cleared in finally so that writes stop even after a failed close. In that case
                // dumping stays true, but the null stream still makes the dump methods return
                // early.
                outputStream = null;
            }
        }
    }

    /**
     * 获取Nal类型
     *
     * @param data 字节数组
     * @return NAL 类型，数据为空时返回 -1
     */
    private int getNalType(byte[] data) {
        // Null or empty input gives -1, which matches none of the type checks below.
        if (data == null || data.length == 0) {
            return -1;
        }
        // Takes the low five bits of the first byte, as in the H.264 header. Data that begins with
        // a start code gives 0.
        return data[0] & 0x1F;
    }

    /**
     * 检查字节数组是否为PPS帧（H.264 NAL类型 = 8）
     *
     * @param data 字节数组
     * @return 如果是PPS帧返回true，否则返回false
     */
    public boolean isPpsFrame(byte[] data) {
        return getNalType(data) == 8;
    }

    /**
     * 检查字节数组是否为SPS帧（H.264 NAL类型 = 7）
     *
     * @param data 字节数组
     * @return 如果是SPS帧返回true，否则返回false
     */
    public boolean isSpsFrame(byte[] data) {
        return getNalType(data) == 7;
    }

    /**
     * 检查字节数组是否为IDR帧（H.264 NAL类型 = 5）
     *
     * @param data 字节数组
     * @return 如果是IDR帧返回true，否则返回false
     */
    public boolean isIdrFrame(byte[] data) {
        return getNalType(data) == 5;
    }

    /**
     * 写入视频 NAL 单元（原始字节数据）
     * @param data NAL 单元数据
     */
    public void dumpBytes(byte[] data) {
        // Writes the bytes exactly as given, with no start code added, so callers must pass data
        // that already has its prefix for the file to stay a valid byte stream.
        if (!dumping || outputStream == null || data == null || data.length == 0) {
            return;
        }

        try {
            outputStream.write(data);
            outputStream.flush();
            LogUtils.d(TAG, "Dumped NAL unit, type: " + getNalType(data) + ", size: " + data.length);
        } catch (IOException e) {
            LogUtils.e(TAG, "Failed to dump video data: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 写入视频 NAL 单元
     * @param nalUnit NAL 单元数据
     */
    public void dumpNalUnit(H265NalUnit nalUnit) {
        if (!dumping || outputStream == null || nalUnit == null || nalUnit.payload == null || nalUnit.payload.length == 0) {
            return;
        }

        // Rebuilds the two-byte H.265 header from the parsed fields. For example, forbiddenZero 0,
        // nalType 19 and layerId 0 give byte1 = 19<<1 = 0x26, and temporalId 1 gives byte2 = 0x01.
        // The (byte) casts keep only the low eight bits, and temporalId is written into the
        // three-bit slot as stored.
        try {
            // 组装 NALU Header (2 字节)
            // 字节 1: forbidden_zero_bit (1) + nal_unit_type (6) + layer_id 高1位
            // 字节 2: layer_id 低5位 + temporal_id_plus1 (3)
            int byte1 = (nalUnit.forbiddenZero << 7) | (nalUnit.nalType << 1) | (nalUnit.layerId >> 5);
            int byte2 = (nalUnit.layerId << 3) | nalUnit.temporalId;

            outputStream.write(START_CODE);
            outputStream.write((byte) byte1);
            outputStream.write((byte)byte2);
            outputStream.write(nalUnit.payload);
            outputStream.flush();
            LogUtils.d(TAG, "Dumped NAL unit, type: " + nalUnit.nalType + ", size: " + nalUnit.payload.length);
        } catch (IOException e) {
            LogUtils.e(TAG, "Failed to dump video data: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 写入多个 NAL 单元
     * @param nalUnits NAL 单元数组
     */
    public void dumpNalUnits(byte[][] nalUnits) {
        // A null or empty array is ignored. Each element goes through dumpBytes, so null or empty
        // elements are skipped one by one.
        if (nalUnits == null || nalUnits.length == 0) {
            return;
        }

        for (byte[] nalUnit : nalUnits) {
            dumpBytes(nalUnit);
        }
    }

    public boolean isDumping() {
        return dumping;
    }

    public String getDumpFilePath() {
        return dumpFilePath;
    }
}
