package com.tencent.qqmusicplayerprocess.audio;

/**
 * Writes the PCM as it leaves the decoder, before any effect, to a file.
 */
public class DecodePcmDumper extends PcmDumper {
    private static final String KEY = "DecodePcmDumper";

    public DecodePcmDumper(String tmpPath, String outputPath, boolean append) {
        super(tmpPath, outputPath, append);
    }

    public static String getAudioEffectKey() {
        return KEY;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }
}
