// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine). No Flutter engine
// runs here; only the types the app's code names are given.
package io.flutter.embedding.engine;

import android.graphics.Bitmap;

public class FlutterEngine {
    /** Answer channel of an image decode request from the engine. */
    public interface ExtendImageDecoderResponser {
        void respondHeader(int width, int height, int bytesPerPixel, int extra);

        void respondBitmap(Bitmap bitmap, boolean keepAlpha, boolean keepPixels);

        void respondError(int errorCode, String errorMessage);

        void respondDelayed(long delayMS);
    }
}
