// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.transformer;

import android.media.MediaCodecInfo;
import com.google.common.collect.ImmutableList;

/** Picks the encoders, best first, that may encode the given mime type. */
public interface EncoderSelector {
    ImmutableList<MediaCodecInfo> selectEncoderInfos(String mimeType);
}
