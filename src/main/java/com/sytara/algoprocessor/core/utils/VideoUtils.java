/*
 * Reports a video's duration in seconds and its frame count, trying three sources in turn for the
 * count. It uses the MediaMetadataRetriever frame-count tag first, then the sample count of the
 * first video track read from the mp4parser box tree, and last the duration times the capture
 * frame rate, or 30 if no rate is given. getVideoInfo owns the retriever and releases it on every
 * path, while getFrameCountByIsoParser opens and closes its own file handles and returns -1 when
 * it finds nothing.
 */
package com.sytara.algoprocessor.core.utils;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.FileDataSourceImpl;

import java.io.File;

public class VideoUtils {
    private static final String TAG = "VideoUtils";

    /**
     * frameCount ends up 0 when no count is found and the duration is unknown.
     */
    public static class VideoInfo {
        public double durationSec;
        public int frameCount;

        @Override
        public String toString() {
            return "VideoInfo{" +
                    "durationSec=" + durationSec +
                    ", frameCount=" + frameCount +
                    '}';
        }

    }

    public static VideoInfo getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);

            VideoInfo info = new VideoInfo();

            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration tag counts as 0 ms. A non-numeric one throws
            // NumberFormatException, which the outer catch handles by returning null for the whole
            // call.
            long durationMs = duration != null ? Long.parseLong(duration) : 0;
            info.durationSec = durationMs / 1000.0;

            // -1 means not yet known; any value at or below zero sends the search on to the next
            // source.
            int frameCount = -1;
            String frameCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            if (frameCountStr != null && !frameCountStr.isEmpty()) {
                try {
                    frameCount = Integer.parseInt(frameCountStr);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "getVideoInfo: parse frameCount error: " + frameCountStr);
                }
            }

            if (frameCount <= 0) {
                // Used when the tag is absent, unparsable or not positive; the count comes from
                // the stsz sample count of the first video track.
                int isoFrameCount = getFrameCountByIsoParser(path);
                if (isoFrameCount > 0) {
                    frameCount = isoFrameCount;
                }
            }

            if (frameCount <= 0) {
                float fps = 30;
                String fpsStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                if (fpsStr != null && !fpsStr.isEmpty()) {
                    try {
                        fps = Float.parseFloat(fpsStr);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "getVideoInfo: parse fps error: " + fpsStr);
                    }
                }
                // Last-resort estimate, truncated toward zero: 10.5 s at the default 30 fps gives
                // 315 frames, and 2.01 s at 29.97 fps gives 60.
                frameCount = (int) (info.durationSec * fps);
            }
            info.frameCount = frameCount;

            return info;
        } catch (Exception e) {
            // Any failure, including setDataSource on an unreadable path, yields null rather than
            // a partial result.
            Log.e(TAG, "getVideoInfo error: ", e);
            return null;
        } finally {
            // release runs even on the null return, and a failure inside it is only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "getVideoInfo: release error: ", e);
            }
        }
    }

    private static int getFrameCountByIsoParser(String videoPath) {
        FileDataSourceImpl dataSource = null;
        IsoFile isoFile = null;
        try {
            dataSource = new FileDataSourceImpl(new File(videoPath));
            isoFile = new IsoFile(dataSource);
            BasicContainer movieBox = isoFile.getMovieBox();
            if (movieBox == null) {
                Log.w(TAG, "getFrameCountByIsoParser: movieBox is null");
                return -1;
            }

            // Only the first track whose handler type is "vide" and that has both a sample table
            // and a sample size box is used; later video tracks are never examined.
            for (TrackBox trackBox : movieBox.getBoxes(TrackBox.class)) {
                MediaBox mediaBox = trackBox.getMediaBox();
                if (mediaBox == null) {
                    continue;
                }

                HandlerBox handlerBox = mediaBox.getHandlerBox();
                if (handlerBox == null || !"vide".equals(handlerBox.getHandlerType())) {
                    continue;
                }

                SampleTableBox stbl = trackBox.getSampleTableBox();
                if (stbl == null) {
                    continue;
                }

                SampleSizeBox stsz = stbl.getSampleSizeBox();
                if (stsz == null) {
                    continue;
                }

                long sampleCount = stsz.getSampleCount();
                // Returning here still runs the finally block, which closes both handles.
                return (int) sampleCount;
            }

            Log.w(TAG, "getFrameCountByIsoParser: no video track found");
        } catch (Exception e) {
            Log.e(TAG, "getFrameCountByIsoParser error: ", e);
        } finally {
            if (isoFile != null) {
                try {
                    isoFile.close();
                } catch (Exception e) {
                    Log.e(TAG, "getFrameCountByIsoParser: close error: ", e);
                }
            }
            if (dataSource != null) {
                try {
                    dataSource.close();
                } catch (Exception e) {
                    Log.e(TAG, "getFrameCountByIsoParser: close error: ", e);
                }
            }
        }
        return -1;
    }
}
