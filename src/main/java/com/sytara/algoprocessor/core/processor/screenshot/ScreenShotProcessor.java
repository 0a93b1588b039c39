/*
 * Finds a screen video and optional JSON config beside a captured photo, then draws the video's
 * first frame into the photo's viewport. checkInputDir records the paths on a ProcessEntry; init
 * reads width, height and yOffset from the config and opens the reader; process decodes a frame,
 * sizes the viewport and composes in place; release frees the reader. init must precede process.
 * compose is shared with ScreenRecorderProcessor, which calls it once per video frame.
 */
package com.sytara.algoprocessor.core.processor.screenshot;

import android.content.Context;
import android.util.Size;

import com.sytara.algoprocessor.core.data.ProcessEntry;
import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.sytara.algoprocessor.core.utils.FileUtil;
import com.sytara.algoprocessor.core.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Draws the glasses' screen content (first frame of the recorded screen video) into the viewport
 * of a captured NV21 photo.
 */
public class ScreenShotProcessor {
    private static final String TAG = "ScreenShotProcessor";
    /**
     * Matches names that start with "screen" and end in .mp4 or .MP4, such as "screen_01.mp4";
     * mixed-case extensions like .Mp4 do not match.
     */
    static final String REGEX_SCREEN_MEDIA = "^screen.*\\.(mp4|MP4)$";
    static final String REGEX_SCREEN_CONFIG = "^screen.*\\.(json|JSON)$";
    /** Screen luma at or below this counts as the black (see-through) background. */
    private static final int BLACK_LEVEL = 24;

    private final VideoReader mReader = new VideoReader();
    private final ViewPortCalculator mViewPortCalculator = new ViewPortCalculator();
    /**
     * Screen size and vertical offset from the config; they stay 0 when no config is given.
     */
    private int mScreenImgWidth;
    private int mScreenImgHeight;
    private int mYOffset;

    /**
     * Looks in dir for the screen video and its config and notes them on the entry; the status and
     * message tell whether screen content was found.
     */
    public static void checkInputDir(Context context, String dir, ProcessEntry entry) {
        if (dir == null || entry == null) {
            return;
        }
        // Only the first match is used; which file is first depends on the order
        // FileUtil.filterFiles returns.
        List<String> media = FileUtil.filterFiles(dir, REGEX_SCREEN_MEDIA);
        if (media.isEmpty()) {
            entry.screenInputCheckMsg = "no screen media in " + dir;
            return;
        }
        entry.screenMediaPath = media.get(0);
        List<String> config = FileUtil.filterFiles(dir, REGEX_SCREEN_CONFIG);
        entry.screenMediaConfigPath = config.isEmpty() ? null : config.get(0);
        // Set only when a screen video exists; a missing config leaves the status at 1 with a null
        // config path.
        entry.screenStatus = 1;
        entry.screenInputCheckMsg = "screen media " + new File(entry.screenMediaPath).getName();
        LogUtil.i(TAG, "checkInputDir screen=" + entry.screenMediaPath + " config=" + entry.screenMediaConfigPath);
    }

    public int init(String screenMediaPath, String configPath) {
        if (screenMediaPath == null || !new File(screenMediaPath).exists()) {
            return Result.ERR_NO_SCREEN_MEDIA;
        }
        if (configPath != null) {
            try {
                org.json.JSONObject config = new org.json.JSONObject(
                        new String(java.nio.file.Files.readAllBytes(new File(configPath).toPath()), "UTF-8"));
                mScreenImgWidth = config.optInt("width", 0);
                mScreenImgHeight = config.optInt("height", 0);
                mYOffset = config.optInt("yOffset", 0);
            } catch (Exception e) {
                LogUtil.e(TAG, "read screen config failed: " + e.getMessage());
            }
        }
        return mReader.initReader(screenMediaPath);
    }

    /** Composes the first screen frame into the NV21 image; out.result receives the image. */
    public int process(byte[] nv21, ProcessOutput out) {
        if (nv21 == null || out == null || out.width <= 0 || out.height <= 0) {
            return Result.ERR_INVALID_IMAGE;
        }
        // Always takes the frame at time 0, since a photo has no timestamp to match.
        VideoFrame frame = mReader.decoderFrame(0);
        if (frame == null || frame.getData() == null) {
            return Result.ERR_NO_FRAME;
        }
        // Recomputed on every call from the photo size and configured screen size, so images of
        // different sizes each get their own viewport.
        mViewPortCalculator.init(out.width, out.height, mScreenImgWidth, mScreenImgHeight);
        compose(nv21, out.width, out.height, true, frame, mViewPortCalculator.getViewport(mYOffset));
        // Hands back the same array, now modified, not a copy.
        out.result = nv21;
        return Result.SUCCESS;
    }

    public void release() {
        mReader.release();
    }

    /**
     * Scales the screen frame (semi-planar, UV order) into the viewport of the semi-planar image,
     * keeping the image where the screen is black.
     */
    static void compose(byte[] image, int width, int height, boolean vuOrder, VideoFrame frame, ViewPort vp) {
        Size size = frame.getFrameSize();
        if (vp == null || size == null) {
            return;
        }
        byte[] src = frame.getData();
        int sw = size.getWidth();
        int sh = size.getHeight();
        // A zero stride, the VideoFrame default, falls back to the frame width as the row length.
        int stride = frame.getStrideWidth() > 0 ? frame.getStrideWidth() : sw;
        int srcUv = stride * sh;
        int dstUv = width * height;
        // A 640x480 frame with stride 640 has its chroma at offset 307200 and needs at least
        // 460800 bytes.
        if (sw <= 0 || sh <= 0 || src.length < srcUv * 3 / 2 || image.length < dstUv * 3 / 2) {
            return;
        }
        // Clips the viewport to the image, so parts lying outside are skipped rather than written
        // out of bounds.
        int x0 = Math.max(0, vp.x);
        int y0 = Math.max(0, vp.y);
        int x1 = Math.min(width, vp.x + vp.w);
        int y1 = Math.min(height, vp.y + vp.h);
        for (int y = y0; y < y1; y++) {
            // Nearest-neighbour scaling: with sw 640 and vp.w 1280, an offset of 101 gives sx =
            // 101*640/1280 = 50.
            int sy = (y - vp.y) * sh / vp.h;
            for (int x = x0; x < x1; x++) {
                int sx = (x - vp.x) * sw / vp.w;
                int luma = src[sy * stride + sx] & 0xFF;
                // Dark screen pixels leave the photo's luma and chroma untouched, so only visible
                // content is drawn.
                if (luma <= BLACK_LEVEL) {
                    continue;
                }
                image[y * width + x] = (byte) luma;
                // Chroma is shared by a 2x2 block, so it is written once, at the block's even x
                // and y.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int s = srcUv + (sy / 2) * stride + (sx & ~1);
                    // For a 1920x1080 image at x 20 and y 10: 2073600 + 5*1920 + 20 = 2083220.
                    int d = dstUv + (y / 2) * width + (x & ~1);
                    byte u = src[s];
                    byte v = src[s + 1];
                    image[d] = vuOrder ? v : u;
                    image[d + 1] = vuOrder ? u : v;
                }
            }
        }
    }
}
