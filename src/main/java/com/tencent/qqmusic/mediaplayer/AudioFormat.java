/*
 * Gives each audio kind the player knows a fixed integer code, and maps codes back to kinds.
 * UNSUPPORT stands for any unknown code and for a format that was not recognised.
 */
package com.tencent.qqmusic.mediaplayer;

/** Container and codec kinds the player recognises. */
public class AudioFormat {

    public enum AudioType {
        UNSUPPORT(0),
        MP3(1),
        OGG(2),
        M4A(3),
        FLAC(4),
        APE(5),
        WAV(6),
        WMA(7),
        AMR(8),
        AAC(9),
        MP4(10),
        DSD(11),
        MIDI(12);

        private final int value;

        AudioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Scans all thirteen kinds in turn. Any code outside 0 to 12, such as 13 or -1, gives
     * UNSUPPORT rather than null.
     */
    public static AudioType fromValue(int value) {
        for (AudioType type : AudioType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return AudioType.UNSUPPORT;
    }

    public static boolean isAudioType(AudioType type) {
        return type != null && type != AudioType.UNSUPPORT;
    }
}
