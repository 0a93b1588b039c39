/*
 * Maps a numeric H.265 NAL unit type to its short name for logging, through one static switch.
 */
package com.alibaba.ailabs.gma.rtp;

/**
 * Names of H.265 NAL unit types (ITU-T H.265 table 7-1, plus RTP types 48-50 of RFC 7798).
 */
public final class H265NalType {
    /**
     * Private, so the class is used only through its static method.
     */
    private H265NalType() {
    }

    /**
     * Expects the 6-bit type already taken from the NAL header as (firstByte >> 1) & 0x3F. For
     * example, a first byte of 0x40 gives 32, which is VPS.
     */
    public static String getName(int type) {
        switch (type) {
            case 0: return "TRAIL_N";
            case 1: return "TRAIL_R";
            case 2: return "TSA_N";
            case 3: return "TSA_R";
            case 4: return "STSA_N";
            case 5: return "STSA_R";
            case 6: return "RADL_N";
            case 7: return "RADL_R";
            case 8: return "RASL_N";
            case 9: return "RASL_R";
            case 16: return "BLA_W_LP";
            case 17: return "BLA_W_RADL";
            case 18: return "BLA_N_LP";
            case 19: return "IDR_W_RADL";
            case 20: return "IDR_N_LP";
            case 21: return "CRA_NUT";
            case 32: return "VPS";
            case 33: return "SPS";
            case 34: return "PPS";
            case 35: return "AUD";
            case 36: return "EOS";
            case 37: return "EOB";
            case 38: return "FD";
            case 39: return "PREFIX_SEI";
            case 40: return "SUFFIX_SEI";
            case 48: return "AP";
            case 49: return "FU";
            case 50: return "PACI";
            // Values not listed (10-15, 22-31, 41-47, 51-63, and anything out of range) give
            // UNKNOWN.
            default: return "UNKNOWN";
        }
    }
}
