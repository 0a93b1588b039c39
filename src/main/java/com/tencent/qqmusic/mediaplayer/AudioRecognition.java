package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

/**
 * Recognizes the audio format of a file by its header, and the bit depth of decoded PCM.
 */
public class AudioRecognition {

    /** The format found in the file's header; UNSUPPORT when none is known. */
    public static AudioFormat.AudioType getAudioFormat(String filePath) {
        return FormatDetector.getAudioType(filePath);
    }

    /** Same as getAudioFormat. */
    public static AudioFormat.AudioType e(String filePath) {
        return getAudioFormat(filePath);
    }

    /**
     * Bytes per sample of PCM that took decodedBytes for decodeTimeMs of audio. Example: 176400
     * bytes for 1000 ms of 44100 Hz stereo give 2. Answers 2 when the inputs tell nothing.
     */
    public static int recognizeBitDepth(long decodedBytes, long decodeTimeMs, int channels, long sampleRate) {
        if (decodedBytes <= 0 || decodeTimeMs <= 0 || channels <= 0 || sampleRate <= 0) {
            return 2;
        }
        long samples = sampleRate * channels * decodeTimeMs / 1000;
        int depth = (int) Math.round((double) decodedBytes / samples);
        return depth == 1 || depth == 3 || depth == 4 ? depth : 2;
    }
}
