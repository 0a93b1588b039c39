// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.effect;

import android.graphics.Bitmap;

public class BitmapOverlay extends TextureOverlay {
    public final Bitmap bitmap;
    public final OverlaySettings settings;

    private BitmapOverlay(Bitmap bitmap, OverlaySettings settings) {
        this.bitmap = bitmap;
        this.settings = settings;
    }

    public static BitmapOverlay createStaticBitmapOverlay(Bitmap bitmap, OverlaySettings settings) {
        return new BitmapOverlay(bitmap, settings);
    }
}
