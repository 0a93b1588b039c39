// Stand-in for the Flutter engine's native bridge (io.flutter.embedding.engine.FlutterJNI). No
// Flutter engine runs here, so the decode answers to the engine go nowhere.
package io.flutter.embedding.engine;

import android.graphics.Bitmap;

public class FlutterJNI {
    public static void nativeExtendImageDecoderOnHeaderReady(long nativePtr, int width, int height, int bytesPerPixel,
                                                             int extra, int errorCode, String errorMessage) {
        // no engine to answer
    }

    public static void nativeExtendImageDecoderOnBitmapReady(long nativeBitmapPtr, long nativePtr, Bitmap bitmap,
                                                             boolean keepAlpha, boolean keepPixels, int errorCode,
                                                             String errorMessage) {
        // no engine to answer
    }
}
