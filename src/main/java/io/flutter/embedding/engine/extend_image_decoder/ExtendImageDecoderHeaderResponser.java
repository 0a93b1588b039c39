/*
 * Holds a native pointer and header values (width, height, bytes per pixel, extra) and reports
 * them to native code through FlutterJNI, either at once or after a delay posted to the main
 * looper. Each path that reports clears nativePtr after the native call, so later calls do
 * nothing. The pointer is checked once before the lock and again inside it, so two threads cannot
 * both report. Subclasses override respond and isActive to add more outputs.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderHeaderResponser
{
    protected long nativePtr;
    protected int width, height, bytesPerPixel, extra;
    /**
     * One handler on the main looper is shared by all instances, so delayed responses run on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExtendImageDecoderHeaderResponser(long nativePtr, int width, int height, int bytesPerPixel, int extra) {
        this.nativePtr = nativePtr;
        this.width = width;
        this.height = height;
        this.bytesPerPixel = bytesPerPixel;
        this.extra = extra;
    }

    static Bitmap.Config defaultConfig() {
        return Bitmap.Config.ARGB_8888;
    }
    static int defaultBytesPerPixel(){
        return 4;
    }

    /**
     * Maps a bitmap config to its bytes per pixel. A null config or one not listed falls back to
     * 4, the ARGB_8888 size.
     */
    public static int bytesPerPixelFor(Bitmap.Config config) {
        if (config == null) {
            return defaultBytesPerPixel();
        }
        switch (config) {
            case RGBA_F16:
                return 8;
            case RGBA_1010102:
                return 4;
            case ARGB_8888:
                return 4;
            case ARGB_4444:
                return 2;
            case RGB_565:
                return 2;
            case ALPHA_8:
                return 1;
            default:
                return defaultBytesPerPixel();
        }
    }

    public void respondDelayed(long delayMS) {
        if (!isActive()) {
            return;
        }
        // A zero delay responds on the calling thread instead of posting to the main thread.
        if (delayMS == 0) {
            respond();
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    respond();
                }
            }, delayMS);
        }
    }

    public void respondError(int errorCode, String errorMessage) {
        if (nativePtr == 0) {
            return;
        }
        synchronized (this) {
            // The second check under the lock catches another thread that responded between the
            // first check and taking the lock.
            if (nativePtr == 0) {
                return;
            }
            // An error still sends the stored header values along with the code and message.
            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(nativePtr, width, height, bytesPerPixel, extra,
                    errorCode, errorMessage);
            nativePtr = 0;
        }
    }

    protected void respond() {
        respondCurrent();
    }

    public void respondHeader(int width, int height, int bytesPerPixel, int extra) {
        if (nativePtr == 0) {
            return;
        }
        synchronized (this) {
            if (nativePtr == 0) {
                return;
            }
            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(nativePtr, width, height, bytesPerPixel, extra,
                    0, null);
            nativePtr = 0;
        }
    }

    protected void respondCurrent() {
        // Sends the stored header values; respondHeader does the locking and the clearing of the
        // pointer.
        if (nativePtr != 0) {
            respondHeader(width, height, bytesPerPixel, extra);
        }
    }

    protected boolean isActive() {
        return nativePtr != 0;
    }
}
