/*
 * Extends the header responser with a second native pointer that receives a decoded bitmap through
 * FlutterJNI. An error goes to the bitmap target while that pointer is set, and to the header path
 * otherwise. respond sends the stored header first and then the stored bitmap. Each delivery
 * clears its pointer under the instance lock, and clearNativeOnDone makes a bitmap delivery also
 * clear the header pointer.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderResponser extends ExtendImageDecoderHeaderResponser
{
    protected long nativeBitmapPtr;
    protected Bitmap bitmap;
    protected boolean keepAlpha;
    protected boolean keepPixels;
    /**
     * Set once at construction, it decides whether respondBitmap also ends the header side.
     */
    protected final boolean clearNativeOnDone;

    public ExtendImageDecoderResponser(long nativePtr,
                                       long nativeBitmapPtr,
                                       int width, int height, int bytesPerPixel, int extra,
                                       Bitmap bitmap,
                                       boolean keepAlpha,
                                       boolean keepPixels,
                                       boolean clearNativeOnDone) {
        super(nativePtr, width, height, bytesPerPixel, extra);
        this.nativeBitmapPtr = nativeBitmapPtr;
        this.bitmap = bitmap;
        this.keepAlpha = keepAlpha;
        this.keepPixels = keepPixels;
        this.clearNativeOnDone = clearNativeOnDone;
    }

    @Override
    public void respondError(int errorCode, String errorMessage) {

        if (nativeBitmapPtr != 0) {

            synchronized (this) {
                if (nativeBitmapPtr != 0) {
                    // The bitmap-side error passes both pointers but clears only nativeBitmapPtr,
                    // so a later header response is still possible.
                    FlutterJNI.nativeExtendImageDecoderOnBitmapReady(nativeBitmapPtr, nativePtr, bitmap, keepAlpha, keepPixels,errorCode,errorMessage);
                    nativeBitmapPtr = 0;
                }
            }
        } else {
            super.respondError(errorCode, errorMessage);
        }
    }

    @Override
    protected void respond() {
        // The header goes first and clears nativePtr, so the stored bitmap is then sent with a
        // nativePtr of 0.
        respondCurrent();
        respondWithStoredBitmap();
    }

    @Override
    protected boolean isActive() {
        return nativeBitmapPtr != 0 || super.isActive();
    }

    public void respondBitmap(Bitmap bitmap,
                              boolean keepAlpha,
                              boolean keepPixels) {
        // Returns early only when there is no bitmap target and either the header target is gone
        // or keepPixels is false. For example, with nativeBitmapPtr 0, nativePtr set and
        // keepPixels true, the native call still goes out with a zero bitmap pointer. The
        // parameters shadow the fields, so the bitmap passed in is the one that is sent.
        if (nativeBitmapPtr == 0 && (nativePtr == 0 || !keepPixels)) {
            return;
        }
        synchronized (this) {
            if (nativeBitmapPtr == 0 && (nativePtr == 0 || !keepPixels)) {
                return;
            }
            FlutterJNI.nativeExtendImageDecoderOnBitmapReady(this.nativeBitmapPtr, this.nativePtr,
                    bitmap, keepAlpha, keepPixels,0,null);
            nativeBitmapPtr = 0;
            // Without clearNativeOnDone, nativePtr stays set, so a header or an error can still be
            // reported after the bitmap.
            if (clearNativeOnDone)
                nativePtr = 0;
        }
    }

    protected void respondWithStoredBitmap() {
        if (nativeBitmapPtr != 0) {
            respondBitmap(bitmap, keepAlpha, keepPixels);
        }
    }
}
