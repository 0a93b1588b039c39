/*
 * Hosts the looper on which a DecodeHandler decodes frames, using barcode formats chosen from the
 * decode mode at construction. run prepares the looper, creates the handler and releases a latch
 * before looping. getHandler waits on that latch, so start must be called before getHandler or the
 * caller blocks.
 */
package com.alibaba.wow.translate.scan.decode;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wow.translate.scan.TranslateQrScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */

public class DecodeThread extends Thread {

    public static final String BARCODE_BITMAP_KEY = "barcode_bitmap";

    public static final int MODE_PRODUCT = 0x100;
    public static final int MODE_INDUSTRIAL = 0x200;
    public static final int MODE_ALL = 0x300;

    private final TranslateQrScanActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerLatch;

    public DecodeThread(TranslateQrScanActivity activity, int decodeMode) {
        this.activity = activity;
        handlerLatch = new CountDownLatch(1);
        hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
        decodeFormats.addAll(EnumSet.of(BarcodeFormat.PDF_417));
        // The mode is compared by equality, not as bit flags; any value other than the three
        // constants leaves only AZTEC and PDF_417.
        if ( decodeMode == MODE_ALL ) {
            decodeFormats.addAll(DecodeFormatManager.getProductFormats());
            decodeFormats.addAll(DecodeFormatManager.getIndustrialFormats());
        } else if ( decodeMode == MODE_PRODUCT ) {
            decodeFormats.addAll(DecodeFormatManager.getProductFormats());
        } else if ( decodeMode == MODE_INDUSTRIAL ) {
            decodeFormats.addAll(DecodeFormatManager.getIndustrialFormats());
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    public Handler getHandler() {
        try {
            // Blocks until run has assigned handler; the latch also makes that assignment visible
            // to the calling thread.
            handlerLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(Looper.myLooper(), activity, hints);
        handlerLatch.countDown();
        // Processes messages here until the handler quits this looper.
        Looper.loop();
    }

}
