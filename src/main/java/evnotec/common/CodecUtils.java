/*
 * Detects which H.264 and H.265 codecs the device's media codec list offers, and picks a video
 * MIME type from that. Four static Boolean flags cache the answers: null means not yet checked,
 * and after the first check each method returns the stored value until resetCache sets all four
 * back to null. Each check walks MediaCodecList(ALL_CODECS), skips encoders or decoders as needed,
 * and stops at the first codec that lists the wanted type. getRecommendedMimeType and
 * logCodecSupport are built on these checks, so whichever of them runs first does the actual scan.
 */
package evnotec.common;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * 编解码器支持检测工具类
 * 
 * 提供设备编解码器支持检测功能，主要用于：
 * - H.264/H.265编解码器支持检测
 * - 推荐视频编码格式选择
 */
public class CodecUtils {
    /**
     * Combined with the shared module tag, this gives "Publisher_CodecUtils".
     */
    private static final String TAG = Constants.TAG + "_CodecUtils";

    // 缓存编解码器支持检测结果，避免重复查询
    private static Boolean hevcHardwareEncoderSupported = null;
    private static Boolean hevcDecoderSupported = null;
    private static Boolean avcEncoderSupported = null;
    private static Boolean avcDecoderSupported = null;

    /**
     * 获取推荐的视频MIME类型
     * 支持H.265硬件编码时返回H.265，否则返回H.264
     */
    public static String getRecommendedMimeType() {
        // Only the first call does the encoder scan, and later calls reuse the cached flag, so the
        // answer changes only after resetCache.
        if (isHevcHardwareEncoderSupported()) {
            LogUtils.i(TAG, "Recommended video MIME type: H.265 (HEVC)");
            return MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            LogUtils.i(TAG, "Recommended video MIME type: H.264 (AVC)");
            return MediaFormat.MIMETYPE_VIDEO_AVC;
        }
    }

    /**
     * 将MIME类型转换为对应的编码格式名称
     * 
     * @param mimeType MediaFormat.MIMETYPE_VIDEO_HEVC 或 MediaFormat.MIMETYPE_VIDEO_AVC
     * @return "h265" 或 "h264"
     */
    public static String toCodecName(String mimeType) {
        // Any other value maps to "h264", including null or an audio type. Calling equals on the
        // constant keeps a null argument from throwing.
        return MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType) ? "h265" : "h264";
    }

    /**
     * 检测是否支持H.264解码器
     */
    public static boolean isAvcDecoderSupported() {
        if (avcDecoderSupported != null) {
            return avcDecoderSupported;
        }

        // The flag is set to false before scanning, so a scan that finds nothing or throws is
        // still cached as false and is not retried until resetCache.
        avcDecoderSupported = false;
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo mediaCodecInfo : codecList.getCodecInfos()) {
                // Encoders are skipped, since only decoding is checked here.
                if (mediaCodecInfo.isEncoder()) {
                    continue;
                }
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (String type : types) {
                    // The match ignores case, so a codec that lists "VIDEO/AVC" still counts.
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        LogUtils.i(TAG, "Found H.264 decoder: " + mediaCodecInfo.getName());
                        avcDecoderSupported = true;
                        // The method returns at the first matching decoder, and the rest of the
                        // list is not examined.
                        return true;
                    }
                }
            }
            LogUtils.i(TAG, "Device does not support H.264 decoding");
        } catch (Exception e) {
            // Any failure while listing codecs leaves the cached false in place and returns it.
            LogUtils.e(TAG, "Error checking H.264 decoder support: " + e.getMessage());
        }

        return avcDecoderSupported;
    }

    /**
     * 检测是否支持H.264编码器
     */
    public static boolean isAvcEncoderSupported() {
        if (avcEncoderSupported != null) {
            return avcEncoderSupported;
        }

        // As in the decoder check, the flag starts false so that a failed or empty scan is
        // remembered.
        avcEncoderSupported = false;
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo mediaCodecInfo : codecList.getCodecInfos()) {
                // This mirrors the decoder check, but here decoders are skipped.
                if (!mediaCodecInfo.isEncoder()) {
                    continue;
                }
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        LogUtils.i(TAG, "Found H.264 encoder: " + mediaCodecInfo.getName());
                        avcEncoderSupported = true;
                        return true;
                    }
                }
            }
            LogUtils.i(TAG, "Device does not support H.264 encoding");
        } catch (Exception e) {
            LogUtils.e(TAG, "Error checking H.264 encoder support: " + e.getMessage());
        }

        return avcEncoderSupported;
    }

    /**
     * 检测是否支持H.265解码器
     */
    public static boolean isHevcDecoderSupported() {
        if (hevcDecoderSupported != null) {
            return hevcDecoderSupported;
        }

        // The flag starts false, so devices without an HEVC decoder are scanned only once.
        hevcDecoderSupported = false;
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo mediaCodecInfo : codecList.getCodecInfos()) {
                // Only decoders are checked for the HEVC type.
                if (mediaCodecInfo.isEncoder()) {
                    continue;
                }
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                        LogUtils.i(TAG, "Found H.265 decoder: " + mediaCodecInfo.getName());
                        hevcDecoderSupported = true;
                        return true;
                    }
                }
            }
            LogUtils.i(TAG, "Device does not support H.265 decoding");
        } catch (Exception e) {
            LogUtils.e(TAG, "Error checking H.265 decoder support: " + e.getMessage());
        }

        return hevcDecoderSupported;
    }

    /**
     * 检测是否支持H.265硬件编码器
     * @return true表示支持H.265硬件编码
     */
    public static boolean isHevcHardwareEncoderSupported() {
        if (hevcHardwareEncoderSupported != null) {
            return hevcHardwareEncoderSupported;
        }

        // The flag starts false, so finding only software HEVC encoders, or none at all, caches
        // false.
        hevcHardwareEncoderSupported = false;
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo mediaCodecInfo : codecList.getCodecInfos()) {
                if (!mediaCodecInfo.isEncoder()) {
                    continue;
                }
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (String type : types) {
                    // Unlike the other checks, a matching type is not enough here: the encoder
                    // must also pass the capability lookup and the name test below.
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                        LogUtils.i(TAG, "Found H.265 encoder: " + mediaCodecInfo.getName());

                        // 简化检测：通过编码器名称判断是否为硬件编码器
                        try {
                            // 尝试获取编码器能力
                            MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                            // A null capability result skips the name test, so that encoder can
                            // never set the flag and the scan continues.
                            if (capabilities != null) {
                                // 名称中不含软件编码器标识的视为硬件编码器
                                String codecName = mediaCodecInfo.getName().toLowerCase();
                                // Lowercasing first makes the match case-insensitive. Any name
                                // containing "google", "software" or "sw.", or starting with
                                // "c2.android.", counts as a software encoder, so only an HEVC
                                // encoder whose name has none of these sets the flag.
                                boolean isHardware = !codecName.contains("google") &&
                                                   !codecName.contains("software") &&
                                                   !codecName.contains("sw.") &&
                                                   !codecName.startsWith("c2.android.");

                                LogUtils.i(TAG, "H.265 encoder: " + mediaCodecInfo.getName() +
                                              ", isHardware: " + isHardware);

                                // For example, "c2.android.hevc.encoder" fails the startsWith test
                                // and is passed over. A name with none of the four markers returns
                                // true here and ends the scan.
                                if (isHardware) {
                                    hevcHardwareEncoderSupported = true;
                                    LogUtils.i(TAG, "Device supports H.265 hardware encoding");
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            // A failure for one encoder is only logged as a warning, and the loops
                            // go on to the remaining types and codecs.
                            LogUtils.w(TAG, "Failed to check H.265 encoder capabilities: " + e.getMessage());
                        }
                    }
                }
            }
            LogUtils.i(TAG, "Device does not support H.265 hardware encoding");
        } catch (Exception e) {
            // A failure in listing the codecs themselves leaves the flag false.
            LogUtils.e(TAG, "Error checking H.265 encoder support: " + e.getMessage());
        }
        return hevcHardwareEncoderSupported;
    }

    /**
     * 输出设备编解码器支持信息
     */
    public static void logCodecSupport() {
        // Each line below runs its check, so calling this fills all four caches as a side effect.
        LogUtils.i(TAG, "========== Device Codec Support Info ==========");

        boolean hevcEnc = isHevcHardwareEncoderSupported();
        LogUtils.i(TAG, "H.265 Encoder: " + (hevcEnc ? "✓ Supported" : "✗ Not Supported"));

        boolean hevcDec = isHevcDecoderSupported();
        LogUtils.i(TAG, "H.265 Decoder: " + (hevcDec ? "✓ Supported" : "✗ Not Supported"));

        boolean avcEnc = isAvcEncoderSupported();
        LogUtils.i(TAG, "H.264 Encoder: " + (avcEnc ? "✓ Supported" : "✗ Not Supported"));

        boolean avcDec = isAvcDecoderSupported();
        LogUtils.i(TAG, "H.264 Decoder: " + (avcDec ? "✓ Supported" : "✗ Not Supported"));

        // 推荐配置
        LogUtils.i(TAG, "Recommended MIME: " + getRecommendedMimeType());
        LogUtils.i(TAG, "===============================================");
    }
    
    /**
     * 重置缓存，下次调用时重新检测
     */
    public static void resetCache() {
        // Setting every flag back to null makes each check rescan the codec list on its next call.
        // MediaConfig.videoMimeType keeps its value until selectVideoMimeType runs again.
        hevcHardwareEncoderSupported = null;
        hevcDecoderSupported = null;
        avcEncoderSupported = null;
        avcDecoderSupported = null;
        LogUtils.d(TAG, "Codec support cache reset");
    }
}
