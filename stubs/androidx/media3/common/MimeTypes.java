// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.common;

public final class MimeTypes {
    public static final String VIDEO_H264 = "video/avc";
    public static final String VIDEO_H265 = "video/hevc";

    private MimeTypes() {
    }
}
