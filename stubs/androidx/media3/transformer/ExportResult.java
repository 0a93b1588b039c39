// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.transformer;

public final class ExportResult {
    public final long durationMs;

    public ExportResult(long durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public String toString() {
        return "ExportResult(durationMs=" + durationMs + ")";
    }
}
