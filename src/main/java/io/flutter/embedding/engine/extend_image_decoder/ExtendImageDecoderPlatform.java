/*
 * Decodes encoded image bytes on Android and reports the result through a responser. decode runs
 * ImageDecoder on a shared thread pool, with software allocation and sRGB output. decodeHeader
 * runs BitmapFactory on the calling thread and either reads only the bounds or decodes the whole
 * image. Both check width before height and map failures to negative codes. In debug mode they
 * send the bitmap, if there is one, and then a header or an error; otherwise they send either an
 * error or the bitmap alone. The supports methods return fixed capability flags.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtendImageDecoderPlatform extends ExtendImageDecoder{
    final private static String TAG = "ExtendImageDecoderPlatform";

    /**
     * With zero core threads, tasks wait in the 100-slot queue, and extra threads up to 8 are
     * added only when that queue is full. A task that arrives when both are full is rejected, and
     * the catch below reports it as -107. Idle threads exit after 5 seconds.
     */
    static final ThreadPoolExecutor decodeExecutor =
            new ThreadPoolExecutor(0, 8, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100));


    @Override
    public void decode(@NonNull ByteBuffer byteBuffer, String debugUrl, int activeRegionWidth, int activeRegionHeight, int targetWidth, int targetHeight, @NonNull FlutterEngine.ExtendImageDecoderResponser responser,boolean imageDecodeDebugEnabled) {
        try {
            // The task captures byteBuffer and responser. Decoding and every response happen on a
            // pool thread, so decode returns before any result is sent.
            final Runnable getImageTask = new Runnable() {
                @Override
                public void run() {
                    ImageDecoder.Source source;
                    source = ImageDecoder.createSource(byteBuffer);
                    int width = -1, height = -1;
                    int bytesPerPixel = ExtendImageDecoderHeaderResponser.defaultBytesPerPixel();
                    final Bitmap bitmap;
                    int errorCode = 0;
                    String errorMsg = "";
                    try {
                        // The listener runs after the image header is read and before pixels are
                        // decoded, so configureDecoder applies to every decode.
                        bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, source1) -> configureDecoder(decoder, info, source1));

                        if (bitmap != null) {
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                            bytesPerPixel = ExtendImageDecoderHeaderResponser.bytesPerPixelFor(bitmap.getConfig());
                        }
                        // Width is checked first, so an image with both sizes invalid gets only
                        // -104. For example, a null bitmap leaves width at -1, which gives -104.
                        if (width <= 0) {
                            errorCode = -104;
                            errorMsg = "width is error:" + width;
                        } else if (height <= 0) {
                            errorCode = -105;
                            errorMsg = "height is error:" + height;
                        }

                        // In debug mode the bitmap goes out first, with keepPixels true, and then
                        // a header or an error. Otherwise exactly one response is sent.
                        if (imageDecodeDebugEnabled) {
                            if ( bitmap != null) {
                                responser.respondBitmap(bitmap,true, true);
                            }
                            if (0 != errorCode) {
                                responser.respondError(errorCode, errorMsg);
                            } else {
                                responser.respondHeader(width, height, bytesPerPixel, 0);
                            }
                        } else {
                            if (0 != errorCode) {
                                responser.respondError(errorCode, errorMsg);
                            } else {
                                responser.respondBitmap(bitmap, true, false);
                            }
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "Failed to decode image", e);
                        errorCode = -106;
                        errorMsg = e.toString();
                        responser.respondError(errorCode, errorMsg);
                        responser.respondDelayed(0);

                    }
                }
            };
            ExtendImageDecoderPlatform.decodeExecutor.execute(getImageTask);
        } catch (Throwable e) {
            Log.d(TAG, "Failed to decode image", e);
            int errorCode = -107;
            String errorMsg = e.toString();
            responser.respondError(errorCode, errorMsg);
            responser.respondDelayed(0);
        }
    }

    /**
     * Converts the output to sRGB and keeps the pixels in ordinary memory instead of hardware
     * buffers, so the pixel data can be read from the resulting bitmap.
     */
    private static void configureDecoder(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_DEFAULT);
    }

    @Override
    public void decodeHeader(@NonNull ByteBuffer byteBuffer, String debugUrl, int activeRegionWidth,
                             int activeRegionHeight, int targetWidth, int targetHeight, @NonNull FlutterEngine.ExtendImageDecoderResponser responser,boolean imageDecodeDebugEnabled) {
        int width = -1, height = -1;
        int bytesPerPixel = ExtendImageDecoderHeaderResponser.defaultBytesPerPixel();
        Bitmap bitmap = null;
        int errorCode = 0;
        String errorMsg = "";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With debug on, only the bounds are read and no bitmap is produced, so the size comes
            // from options. With debug off, the whole image is decoded with ARGB_8888 as the
            // preferred config.
            options.inJustDecodeBounds = imageDecodeDebugEnabled;
            options.inPreferredConfig = ExtendImageDecoderHeaderResponser.defaultConfig();
            // A non-empty debugUrl is treated as a file path and decoded from disk instead of from
            // the buffer.
            if (debugUrl != null && !debugUrl.isEmpty()) {
                bitmap = BitmapFactory.decodeFile(debugUrl, options);
            } else {
                // The stream reads from the buffer's current position and moves that position
                // forward.
                bitmap = BitmapFactory.decodeStream(
                        new ByteBufferBackedInputStream(byteBuffer), null, options);
            }

            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                bytesPerPixel = ExtendImageDecoderHeaderResponser.bytesPerPixelFor(bitmap.getConfig());
            } else {
                // If BitmapFactory could not read the header, outWidth is -1, which leads to -101.
                // A null outConfig falls back to 4 bytes per pixel.
                width = options.outWidth;
                height = options.outHeight;
                bytesPerPixel = ExtendImageDecoderHeaderResponser.bytesPerPixelFor(options.outConfig);
            }

            if (width <= 0) {
                errorCode = -101;
                errorMsg = "width is error:" + width;
            } else if (height <= 0) {
                errorCode = -102;
                errorMsg = "height is error:" + height;
            }
        } catch (Exception e) {
            // Any Exception gives -103 and clears bitmap, so no bitmap is sent afterwards.
            Log.d(TAG, "Failed to decode image", e);
            bitmap = null;
            errorCode = -103;
            errorMsg = e.toString();
        }
        // Reports the same way as decode, but on the caller's thread. In non-debug mode a
        // successful call sends the fully decoded bitmap.
        if (imageDecodeDebugEnabled) {
            if ( bitmap != null) {
                responser.respondBitmap(bitmap,true, true);
            }
            if (0 != errorCode) {
                responser.respondError(errorCode, errorMsg);
            } else {
                responser.respondHeader(width, height, bytesPerPixel, 0);
            }
        } else {
            if (0 != errorCode) {
                responser.respondError(errorCode, errorMsg);
            } else {
                responser.respondBitmap(bitmap, true, false);
            }
        }
    }

    /**
     * Fixed flags that do not depend on the input. Rotation is the only capability reported as
     * unsupported.
     */
    @Override
    public boolean supportsPartialDecode() {
        return true;
    }

    @Override
    public boolean supportsScaling() {
        return true;
    }

    @Override
    public boolean supportsRegionDecode() {
        return true;
    }

    @Override
    public boolean supportsRotation() {
        return false;
    }

    @Override
    public boolean requiresSrgb() {
        return true;
    }

    @Override
    public boolean supportsMutableOutput() {
        return true;
    }
}
