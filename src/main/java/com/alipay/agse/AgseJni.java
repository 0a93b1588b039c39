/*
 * Wraps a native audio processor. The constructor checks a mic_config array and gets a handle from
 * native init. Process collects interleaved 16-bit samples into 20 ms frames, reorders each
 * frame's channels through mic_permutation and hands the frame to native process. Reset and
 * Release act on the same handle. A handle of 0 marks an instance that failed setup or was
 * released: Process then logs and returns null, and Reset and Release log and return -1. Process,
 * Reset and Release all lock the instance, so the frame buffer and the handle are touched by one
 * thread at a time.
 */
package com.alipay.agse;

import android.util.Log;

public class AgseJni {
    /**
     * Set only when loadLibrary does not throw; a failed load is logged and swallowed, so the
     * class itself still loads.
     */
    static boolean sLoadSuccess = false;
    private static final String TAG = "AgseJNI";

    static {
        try {
            System.loadLibrary("ant_rayneov4_se");
            sLoadSuccess = true;
        } catch (Throwable e) {
            android.util.Log.e(TAG, "loadLibrary error", e);
        }
    }

    /**
     * These defaults stay in place when the constructor returns early, and the handle then remains
     * 0.
     */
    private int sample_rate = 16000;
    private int mic_num = 0;
    private int ref_num = 0;
    private int[] mic_permutation = null;
    private long handle = 0;
    /**
     * Holds the samples of one partial frame between Process calls; it is allocated on the first
     * call and sized for that call's channel count.
     */
    private short[] frame_in_buf = null;
    /**
     * Count of samples already stored in frame_in_buf; between calls it stays below the buffer's
     * length.
     */
    private int frame_in_buf_pos = 0;

    /**
     * Each failed check returns before init, leaving the handle at 0. mic_num must be 2 to 4 and
     * ref_num exactly 2. mic_config must hold exactly mic_num + ref_num + 3 entries, so 4 mics
     * need 4 + 2 + 3 = 9. Each permutation entry must name one of the mic_num + ref_num channels.
     */
    public AgseJni(int[] mic_config, float[] gain_config, String model_path) {
        if (mic_config == null) {
            android.util.Log.e(TAG, "mic_config is null");
            return;
        }
        if (gain_config == null) {
            android.util.Log.e(TAG, "gain_config is null");
            return;
        }
        if (model_path == null || model_path.isEmpty()) {
            android.util.Log.e(TAG, "model_path is null");
            return;
        }

        // mic_config: sample_rate, mic_num, ref_num, mic_permutation...
        this.sample_rate = mic_config[0];
        this.mic_num = mic_config[1];
        this.ref_num = mic_config[2];
        if (this.mic_num < 2 || this.mic_num > 4) {
            android.util.Log.e(TAG, "mic_num is invalid");
            return;
        }
        if (this.ref_num != 2) {
            android.util.Log.e(TAG, "ref_num is invalid");
            return;
        }
        if (mic_config.length != this.mic_num + this.ref_num + 3) {
            android.util.Log.e(TAG, "mic_config length is invalid");
            return;
        }
        this.mic_permutation = new int[this.mic_num + this.ref_num];
        for (int i = 0; i < this.mic_permutation.length; ++i) {
            // mic_permutation from 3.
            this.mic_permutation[i] = mic_config[3 + i];
            if (this.mic_permutation[i] < 0 || this.mic_permutation[i] >= this.mic_num + this.ref_num) {
                android.util.Log.e(TAG, "mic_permutation is invalid");
                return;
            }
        }

        // mic_config, gain_config, model_path
        this.handle = init(mic_config, gain_config, model_path);
        if (this.handle == 0){
            android.util.Log.e(TAG, "init failed");
        }
    }

    /**
     * Builds one interleaved frame of mic_num + ref_num channels: output channel i at sample j
     * takes input channel mic_permutation[i] of sample j. frame_len is 20 ms of samples per
     * channel, e.g. 48000 / 100 * 2 = 960.
     */
    private short[] process_one_frame(int num_chns, short[] data)
    {
        final int frame_len = this.sample_rate / 100 * 2;
        final int buf_len = frame_len * (this.mic_num + this.ref_num);
        short[] buf = new short[buf_len];
        // frame shuffle
        if (num_chns == this.mic_num) {
            for (int i = 0; i < this.mic_num; ++i) {
                for (int j = 0; j < frame_len; ++j) {
                    buf[j * (this.mic_num + this.ref_num) + i] = data[j * num_chns + mic_permutation[i]];
                }
            }
            for (int i = this.mic_num; i < this.mic_num + this.ref_num; ++i) {
                for (int j = 0; j < frame_len; ++j) {
                    buf[j * (this.mic_num + this.ref_num) + i] = 0;
                }
            }
        } else {
            // Any channel whose permutation entry is not below num_chns becomes silence. With
            // num_chns 5 and the v4 config's last entry 5, output channel 5 is all zeros.
            for (int i = 0; i < (this.mic_num + this.ref_num); ++i) {
                for (int j = 0; j < frame_len; ++j) {
                    buf[j * (this.mic_num + this.ref_num) + i] = mic_permutation[i] < num_chns ? data[j * num_chns + mic_permutation[i]] : 0;
                }
            }
        }
        // Process copies only the first 320 samples of the returned array.
        return process(this.handle, this.sample_rate, (this.mic_num + this.ref_num), buf);
    }

    /**
     *
     * @param num_chns number of interleaved channels: mic_num (refs are treated as zeros), mic_num + 1 or mic_num + ref_num.
     * @param data interleaved samples, length must be a multiple of num_chns.
     * @return processed samples of every complete frame, or null if no complete frame is available yet.
     */
    public synchronized short[] Process(int num_chns, short[] data) {
        if (this.handle == 0) {
            android.util.Log.e(TAG, "handle is 0");
            return null;
        }
        final int frame_len = this.sample_rate / 100 * 2;

        if (data == null) {
            android.util.Log.e(TAG, "data is null");
            return null;
        }
        if (data.length % num_chns != 0) {
            android.util.Log.e(TAG, "data length (" + data.length + ") must be multiple of num_chns(" + num_chns + ")");
            return null;
        }
        if (num_chns != (this.ref_num + this.mic_num) && num_chns != this.mic_num && num_chns != (this.mic_num + 1)) {
            android.util.Log.e(TAG, "num_chns " + num_chns + " is invalid");
            return null;
        }

        // The buffer is sized on the first call only; a later call with a different num_chns fails
        // the length check below and returns null.
        if (this.frame_in_buf == null) {
            this.frame_in_buf = new short[frame_len * num_chns];
            this.frame_in_buf_pos = 0;
        }
        if (this.frame_in_buf == null) {
            android.util.Log.e(TAG, "frame_in_buf is null");
            return null;
        }
        if (this.frame_in_buf.length != frame_len * num_chns) {
            android.util.Log.e(TAG, "frame_in_buf.length is invalid, may be use different num_chns");
            return null;
        }

        // Counts complete frames from the buffered samples plus the new data. At 48 kHz with 4
        // channels one frame is 960 * 4 = 3840 samples; with 1000 buffered and 7000 new, (1000 +
        // 7000) / 3840 = 2 frames.
        int num_frames = (int)((this.frame_in_buf_pos + data.length) / (frame_len * num_chns));
        if (num_frames == 0)
        {
            // Everything fits, because together the held and new samples make less than one frame.
            System.arraycopy(data, 0, this.frame_in_buf, this.frame_in_buf_pos, data.length);
            this.frame_in_buf_pos += data.length;
            return null;
        }
        else
        {
            final int out_frame_len = 320;
            short[] out = new short[num_frames * out_frame_len];
            int out_pos = 0;
            int data_pos = 0;
            for (int i = 0; i < num_frames; ++i)
            {
                // The first pass tops up the partial buffer (3840 - 1000 = 2840 in the example).
                // Once the position is back at 0, later passes copy whole frames of 3840.
                final int copy_len = frame_len * num_chns - this.frame_in_buf_pos;
                System.arraycopy(data, data_pos, this.frame_in_buf, this.frame_in_buf_pos, copy_len);
                this.frame_in_buf_pos = 0;
                data_pos += copy_len;

                short[] out_frame = process_one_frame(num_chns, this.frame_in_buf);

                // Each frame contributes exactly 320 output samples, so out holds num_frames *
                // 320.
                System.arraycopy(out_frame, 0, out, out_pos, out_frame_len);
                out_pos += out_frame_len;
            }
            // The leftover tail becomes the next partial frame; in the example 7000 - (2840 +
            // 3840) = 320 samples are kept.
            System.arraycopy(data, data_pos, this.frame_in_buf, 0, data.length - data_pos);
            this.frame_in_buf_pos = data.length - data_pos;

            return out;
        }
    }

    /**
     *
     * @return result of the native release, or -1 if there is no handle.
     */
    public int Release() {
        // Uses the same lock as Process, so a release cannot run in the middle of a frame loop.
        synchronized (this) {
            int stat = -1;
            if (this.handle != 0) {
                stat = release(this.handle);
                // Zeroing the handle makes later Process, Reset and Release calls treat the
                // instance as released instead of reusing the released native handle.
                this.handle = 0;
            } else {
                android.util.Log.e(TAG, "handle is 0");
            }
            return stat;
        }
    }

    public int Reset() {
        synchronized (this) {
            int stat = -1;
            if (this.handle != 0) {
                // Only the native state is reset; the handle stays valid and samples already held
                // in frame_in_buf are kept.
                stat = reset(this.handle);
            } else {
                android.util.Log.e(TAG, "handle is 0");
            }
            return stat;
        }
    }

    /**
     * Returns 0 when native setup fails, which the constructor checks.
     */
    private native long init(int[] mic_config, float[] gain_config, String model_path);
    private native short[] process(long handle, int sample_rate, int num_chns, short[] data);
    private native int release(long handle);
    private native int reset(long handle);
}
