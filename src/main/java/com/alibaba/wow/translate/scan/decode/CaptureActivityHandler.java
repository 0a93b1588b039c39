/*
 * Drives the capture loop on the looper it is given. Construction starts the decode thread and the
 * camera preview, then requests the first frame, and the decode thread answers with success or
 * failure messages. A failure asks for another frame at once. A success stops the loop and hands
 * the result to the activity until a restart_preview message asks for more frames. The state field
 * gates requestPreviewFrame, and quitSynchronously sets DONE, stops the preview and shuts the
 * decode thread down.
 */
package com.alibaba.wow.translate.scan.decode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.wow.translate.R;
import com.alibaba.wow.translate.scan.TranslateQrScanActivity;
import com.alibaba.wow.translate.scan.camera.CameraManagerTools;
import com.google.zxing.Result;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */

public class CaptureActivityHandler extends Handler {

    private final TranslateQrScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private final CameraManagerTools cameraManager;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(Looper looper, TranslateQrScanActivity activity, CameraManagerTools cameraManager, int decodeMode) {
        super(looper);
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeMode);
        decodeThread.start();
        // Starting in SUCCESS lets the requestPreviewFrame call below pass its check and move the
        // state to PREVIEW.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        requestPreviewFrame();
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        if ( what == R.id.restart_preview ) {
            requestPreviewFrame();
        } else if ( what == R.id.decode_succeeded ) {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            if ( message.obj instanceof Result ) {
                // The bundle carries the JPEG thumbnail that DecodeHandler stores under
                // DecodeThread.BARCODE_BITMAP_KEY.
                activity.handleDecode((Result) message.obj, bundle);
            }
        } else if ( what == R.id.decode_failed ) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if ( what == R.id.return_scan_result ) {
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void requestPreviewFrame() {
        // Only SUCCESS leads to a request, so restart_preview does nothing while a frame is
        // already pending (PREVIEW) or after quitSynchronously has set DONE.
        if ( state == State.SUCCESS ) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

}
