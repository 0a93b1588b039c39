package com.sytara.algoprocessor.core.processor.screenshot;

import android.content.Context;

import com.sytara.algoprocessor.core.data.ProcessEntry;
import com.sytara.algoprocessor.core.data.ProcessOutput;

import java.io.File;

/**
 * Draws the glasses' recorded screen video into each frame of a captured video, frame by frame
 * by presentation time.
 */
public class ScreenRecorderProcessor {
    private final VideoReader mReader = new VideoReader();
    private final ViewPortCalculator mViewPortCalculator = new ViewPortCalculator();
    private int mWidth = -1;
    private int mHeight = -1;

    /** Same lookup as for photos: the screen video lies beside the captured video. */
    public static void checkInputDir(Context context, String dir, ProcessEntry entry) {
        ScreenShotProcessor.checkInputDir(context, dir, entry);
    }

    public int init(String screenMediaPath) {
        if (screenMediaPath == null || !new File(screenMediaPath).exists()) {
            return Result.ERR_NO_SCREEN_MEDIA;
        }
        return mReader.initReader(screenMediaPath);
    }

    /** Frame in NV21 order (the algorithm's output). */
    public int process(ProcessOutput frame) {
        return process(frame, 2135033992);
    }

    /** Frame in the encoder's colour format: 21 (COLOR_FormatYUV420SemiPlanar) is UV order. */
    public int process(ProcessOutput frame, int colorFormat) {
        if (frame == null || frame.result == null || frame.width <= 0 || frame.height <= 0) {
            return Result.ERR_INVALID_IMAGE;
        }
        VideoFrame screen = mReader.decoderFrame(frame.timestamp);
        if (screen == null) {
            screen = mReader.fetchLastFrame(frame.timestamp);
        }
        if (screen == null || screen.getData() == null) {
            return Result.ERR_NO_FRAME;
        }
        if (frame.width != mWidth || frame.height != mHeight) {
            mWidth = frame.width;
            mHeight = frame.height;
            mViewPortCalculator.init(mWidth, mHeight, 0, 0);
        }
        ScreenShotProcessor.compose(frame.result, frame.width, frame.height, colorFormat != 21,
                screen, mViewPortCalculator.getViewport());
        return Result.SUCCESS;
    }

    public void release() {
        mReader.release();
    }
}
