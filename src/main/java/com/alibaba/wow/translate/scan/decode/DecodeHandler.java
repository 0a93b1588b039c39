/*
 * Runs ZXing decoding on the decode thread's looper, one camera frame per decode message. Each
 * frame is cropped to the scan box, binarized and passed to a MultiFormatReader set up with the
 * given hints. The crop rectangle comes from CropRectInfoHolder, is scaled from screen to camera
 * preview coordinates, and is cached after the first successful computation. When the activity's
 * handler is non-null, each frame yields one decode_succeeded message (with a JPEG thumbnail) or
 * one decode_failed message. A quit message stops the looper.
 */
package com.alibaba.wow.translate.scan.decode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.wow.translate.R;
import com.alibaba.wow.translate.scan.TranslateQrScanActivity;
import com.alibaba.wow.translate.scan.params.CropRecoParams;
import com.alibaba.wow.translate.scan.params.CropRectInfoHolder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class DecodeHandler extends Handler {

    public static final int DECODE_SUCCEEDED_WHAT = 0x111;
    public static final int DECODE_FAILED_WHAT = 0x112;

    private final TranslateQrScanActivity activity;
    private final MultiFormatReader reader;
    /**
     * Cleared by the quit message; once false, handleMessage ignores every message still queued.
     */
    private boolean running = true;

    public DecodeHandler(Looper looper, TranslateQrScanActivity activity, Map<DecodeHintType, Object> hints) {
        super(looper);
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    private static void putBarcodeBitmap(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] data = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(data, 0, width, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        // ZXing renders the thumbnail from the cropped luminance data, so it shows only the scan
        // box, stored here as JPEG at quality 50.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, jpegStream);
        bundle.putByteArray(DecodeThread.BARCODE_BITMAP_KEY, jpegStream.toByteArray());
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // A null source (no crop params, or no camera or screen resolution yet) skips decoding and
        // is reported as a failure, so CaptureActivityHandler keeps requesting frames.
        PlanarYUVLuminanceSource source = buildLuminanceSource(data, width, height);
        if ( source != null ) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // Resetting in finally clears the reader state left by decodeWithState after every
                // frame, whether it decoded or threw.
                reader.reset();
            }
        }
        Handler handler = activity.getHandler();
        if ( rawResult != null ) {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                putBarcodeBitmap(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }
    }

    /**
     * Wraps the frame bytes in a source limited to the crop rectangle and trims it to the frame.
     * For example, with a 1920-wide frame, rect.left 1800 and a rect width of 200 reach 2000, so
     * the width passed is 1920 - 1800 = 120. The last argument leaves the image unmirrored.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getCropRect();
        if ( rect == null ) {
            return null;
        }
        // Clamp the crop area to the frame bounds
        return new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top,
                rect.left + com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(rect) > width
                        ? width - rect.left : com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(rect),
                (rect.top + com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(rect)) > height
                        ? height - rect.top : com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(rect),
                false);
    }

    /**
     * Crop rectangle in camera preview coordinates, computed once and then reused for every frame.
     */
    private Rect cropRect;
    /**
     * Synchronized so the lazy computation and the cache write happen together. Once cached, later
     * changes to the params or resolutions are not read.
     */
    public synchronized Rect getCropRect() {
        if ( cropRect == null ) {
            CropRecoParams params = CropRectInfoHolder.getParams();
            // Returning null without caching means the computation is tried again on the next
            // frame.
            if ( params == null ) {
                return null;
            }
            // The params give the on-screen left, top, width and height; Rect needs right and
            // bottom edges, hence the additions.
            Rect rect = new Rect(params.left, params.top, params.left+params.width, params.top+params.height);
            Point cameraResolution = activity.getCameraManager().getCameraResolution();
            Point screenResolution = activity.getCameraManager().getScreenResolution();
            if ( cameraResolution == null || screenResolution == null ) {
                return null;
            }
            // Map the on-screen crop area to camera preview coordinates (axes are swapped)
            rect.left = rect.left * com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(cameraResolution)
                    / com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenResolution);
            // Multiplying before dividing keeps int precision. Example with getx(cameraResolution)=1920 and
            // gety(screenResolution)=2340: 100 * 1920 / 2340 = 82.
            rect.right = rect.right * com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(cameraResolution)
                    / com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenResolution);
            // Vertical edges scale by camera y over screen x: with gety(cameraResolution)=1080 and
            // getx(screenResolution)=1440, a top of 300 becomes 300 * 1080 / 1440 = 225.
            rect.top = rect.top * com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(cameraResolution)
                    / com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenResolution);
            rect.bottom = rect.bottom * com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(cameraResolution)
                    / com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenResolution);
            cropRect = rect;
        }
        return cropRect;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        if ( !running ) {
            return;
        }
        if ( message.what == R.id.decode ) {
            // The frame bytes arrive in obj, with the width in arg1 and the height in arg2.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if ( message.what == R.id.quit ) {
            running = false;
            // myLooper is the decode thread's looper here, since this handler runs on it; quitting
            // it lets DecodeThread.run return.
            Looper.myLooper().quit();
        }
    }
}
