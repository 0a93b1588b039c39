// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.common.util;

public final class GlUtil {
    private GlUtil() {
    }

    /** A 4x4 identity matrix in column-major order. */
    public static float[] create4x4IdentityMatrix() {
        float[] m = new float[16];
        m[0] = 1f;
        m[5] = 1f;
        m[10] = 1f;
        m[15] = 1f;
        return m;
    }
}
