package com.sytara.algoprocessor.core.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

/**
 * Tells which media codecs this phone offers.
 */
public class CodecSupportUtil {

    private CodecSupportUtil() {
    }

    /**
     * HEIC images hold HEVC frames: they can be decoded from Android P on, where a HEVC decoder exists.
     */
    public static boolean isHeicDecodeSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        return hasDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC);
    }

    /**
     * Whether any decoder of the platform takes the given MIME type.
     */
    public static boolean hasDecoder(String mimeType) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
