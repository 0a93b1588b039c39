/*
 * Maps integer codes from native format detection to an enum of extra audio types. Codes that
 * match no constant fall back to the unknown constant.
 */
package com.tencent.qqmusic.mediaplayer.codec.extraformat;

public class ExtraAudioFormat {
    private static final int DOLBY_AC4_VALUE = 102;
    private static final int SONY_IA_VALUE = 101;
    private static final int UNKNOWN_TYPE_VALUE = 0;

    public enum ExtraAudioType {
        UNKNONN(0),
        SONY_IA(101),
        DOLBY_AC4(102);
        
        private int value;

        private ExtraAudioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Scans the three constants in order. For example, 101 returns SONY_IA, while 7 or any other
     * unlisted code returns UNKNONN.
     */
    public static ExtraAudioType fromValue(int value) {
        for (ExtraAudioType type : ExtraAudioType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return ExtraAudioType.UNKNONN;
    }

    public static boolean isKnown(ExtraAudioType type) {
        // Null counts as not known, the same as UNKNONN.
        return (type == null || ExtraAudioType.UNKNONN.equals(type)) ? false : true;
    }
}
