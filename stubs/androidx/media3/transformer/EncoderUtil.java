// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.transformer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import com.google.common.collect.ImmutableList;

public final class EncoderUtil {
    private EncoderUtil() {
    }

    /** The platform's encoders that support the mime type. */
    public static ImmutableList<MediaCodecInfo> getSupportedEncoders(String mimeType) {
        ImmutableList.Builder<MediaCodecInfo> list = ImmutableList.builder();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    list.add(info);
                    break;
                }
            }
        }
        return list.build();
    }

    public static boolean isHardwareAccelerated(MediaCodecInfo info, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName().toLowerCase();
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
    }
}
