// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.common;

/** A video effect applied while transforming. */
public interface Effect {
}
