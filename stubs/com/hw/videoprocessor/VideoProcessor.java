// Stand-in for the VideoProcessor library (MediaCodec video transcoding, not served): the output is a
// copy of the input at its own size and bitrate; the requested size and bitrate are kept as given.
package com.hw.videoprocessor;

import android.content.Context;

import com.alibaba.ailabs.tg.mediacore.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Entry: f(context) gives a processor to configure and run (B). */
public final class VideoProcessor {
    private VideoProcessor() {
    }

    public static Processor f(Context context) {
        return new Processor(context);
    }

    /** One video job: input (x), output height (y) and width (z), bitrate (p), output (A), listener (C), run (B). */
    public static final class Processor {
        private final Context context;
        private String input;
        private String output;
        private int outHeight;
        private int outWidth;
        private int bitrate;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor x(String inputPath) {
            input = inputPath;
            return this;
        }

        public Processor y(int height) {
            outHeight = height;
            return this;
        }

        public Processor z(int width) {
            outWidth = width;
            return this;
        }

        public Processor p(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor A(String outputPath) {
            output = outputPath;
            return this;
        }

        public Processor C(VideoProgressListener progressListener) {
            listener = progressListener;
            return this;
        }

        /** Runs the job on the calling thread. */
        public void B() throws IOException {
            File in = new File(input);
            long total = Math.max(1, in.length());
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(output)) {
                int n;
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress((float) done / total);
                    }
                }
            }
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
