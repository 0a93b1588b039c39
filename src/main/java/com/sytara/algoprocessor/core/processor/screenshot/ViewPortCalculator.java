/*
 * Computes the screen rectangle, in screen pixels, that maps to a screenshot image. It scales one
 * of four fixed reference layouts, picked by the screen's aspect ratio. Both getViewport methods
 * return null until init runs.
 */
package com.sytara.algoprocessor.core.processor.screenshot;

import com.sytara.algoprocessor.core.utils.LogUtil;

public class ViewPortCalculator {
    private ViewPort mViewPort = null;
    private int mScreenImgWidth = 640;
    private int mScreenImgHeight = 290;

    public ViewPort getViewport(int yOffset) {
        if (mViewPort == null) {
            return null;
        } else {
            // Converts an image row offset to screen pixels via viewport height over image height,
            // e.g. h 662, image height 290, yOffset 29 gives y + 66 after integer division.
            int newY = mViewPort.y + (yOffset * mViewPort.h) / mScreenImgHeight;
            return new ViewPort(mViewPort.x, newY, mViewPort.w, mViewPort.h);
        }
    }

    public ViewPort getViewport() {
        return mViewPort;
    }

    public int init(int screenWidth, int screenHeight, int screenImgWidth, int screenImgHeight) {
        if (screenImgWidth > 0) {
            mScreenImgWidth = screenImgWidth;
        }
        if (screenImgHeight > 0) {
            mScreenImgHeight = screenImgHeight;
        }
        // Uses the raw argument, so only a taller image stretches the height: 580 gives scaleY 2.
        float scaleY = screenImgHeight > 290 ? ((float) screenImgHeight / 290) : 1.0F;
        float ratio = ((float) screenWidth) / screenHeight;
        // Wider screens take earlier branches; e.g. 2400x1080 has ratio 2.22 and scale 1.25,
        // giving (287, 85, 1825, 827).
        if (ratio >= 16f / 9) {
            float scale = ((float) screenWidth) / 1920;
            mViewPort = new ViewPort(
                (int)(230 * scale), (int)(68 * scale),
                (int)(1460 * scale), (int)(662 * scale * scaleY));
        } else if (ratio >= 4f / 3) {
            float scale = ((float) screenWidth) / 4032;
            mViewPort = new ViewPort(
                (int)(512 * scale), (int)(272 * scale),
                (int)(3008 * scale), (int)(1363 * scale * scaleY));
        } else if (ratio >= 3f / 4) {
            float scale = ((float) screenWidth) / 3024;
            mViewPort = new ViewPort(
                (int)(136 * scale), (int)(363 * scale),
                (int)(2752 * scale), (int)(1247 * scale * scaleY));
        } else {
            float scale = ((float) screenWidth) / 1080;
            mViewPort = new ViewPort(
                0, (int)(256 * scale),
                (int)(1080 * scale), (int)(488 * scale * scaleY));
        }
        LogUtil.i("ViewPortCalculator", "mViewPort=" + mViewPort);
        // Always returns 0.
        return 0;
    }
}
