// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.common.audio;

/** Processes the audio of an edited item. */
public interface AudioProcessor {
}
