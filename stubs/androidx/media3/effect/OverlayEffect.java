// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.effect;

import androidx.media3.common.Effect;
import com.google.common.collect.ImmutableList;

public class OverlayEffect implements Effect {
    public final ImmutableList<? extends TextureOverlay> overlays;

    public OverlayEffect(ImmutableList<? extends TextureOverlay> overlays) {
        this.overlays = overlays;
    }
}
