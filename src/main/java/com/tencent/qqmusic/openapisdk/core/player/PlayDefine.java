/*
 * Groups the integer and string codes the player uses for playback state, errors, audio-focus
 * changes, on/off switches and radio types. They sit in nested interfaces whose fields are
 * implicitly public static final constants, so callers compare against them directly.
 */
package com.tencent.qqmusic.openapisdk.core.player;

public class PlayDefine {

    /**
     * Values 0 to 9 are consecutive, while the last three codes sit apart at 61, 101 and 701.
     */
    public interface PlayState {
        int IDLE = 0;
        int PREPARING = 1;
        int PREPARED = 2;
        int PLAYING = 3;
        int PAUSED = 4;
        int STOPPED = 5;
        int COMPLETED = 6;
        int ERROR = 7;
        int BUFFERING = 8;
        int SEEKING = 9;
        int STATE_61 = 61;
        int STATE_101 = 101;
        int STATE_701 = 701;

    }

    public interface PlayError {
        int ERROR_0 = 0;
        int ERROR_1 = 1;
        int ERROR_2 = 2;
        int ERROR_3 = 3;
        int ERROR_4 = 4;
        int ERROR_5 = 5;
        int ERROR_6 = 6;
        int ERROR_7 = 7;
        int ERROR_9 = 9;
        /**
         * This deprecated alias shares the value 10 with ERROR_10, so a received code cannot tell
         * them apart.
         */
        @Deprecated
        int ERROR_10_DEPRECATED = 10;
        int ERROR_10 = 10;
        int ERROR_11 = 11;
        int ERROR_19 = 19;
        int ERROR_21 = 21;
        int ERROR_22 = 22;
        @Deprecated
        int ERROR_28_DEPRECATED = 28;
        int ERROR_32 = 32;
        int ERROR_33 = 33;
        int ERROR_35 = 35;
        int ERROR_63 = 63;
        int ERROR_65 = 65;

        int ERROR_200 = 200;

        int ERROR_201 = 201;

        int ERROR_202 = 202;

        int ERROR_203 = 203;

        int ERROR_300 = 300;

        int ERROR_235 = 235;

        int ERROR_236 = 236;

        int ERROR_237 = 237;

        int ERROR_238 = 238;

        int ERROR_401 = 401;

        int ERROR_402 = 402;

        int ERROR_403 = 403;

        int ERROR_404 = 404;

        int ERROR_405 = 405;

        int ERROR_411 = 411;

        int ERROR_500 = 500;

        /**
         * This is the only long member, and it is negative. An int error code compared with it is
         * widened, so -600 matches, but assigning it to an int needs a cast.
         */
        long ERROR_TIMEOUT_600 = -600;

        int ERROR_204 = 204;
        int ERROR_205 = 205;
        int ERROR_206 = 206;
        int ERROR_207 = 207;
        int ERROR_208 = 208;
        int ERROR_209 = 209;
        int ERROR_210 = 210;
        int ERROR_211 = 211;
        int ERROR_212 = 212;
        int ERROR_213 = 213;
        int ERROR_214 = 214;
        int ERROR_215 = 215;
        int ERROR_216 = 216;
        int ERROR_217 = 217;
        int ERROR_218 = 218;
        int ERROR_219 = 219;
        int ERROR_220 = 220;
        int ERROR_221 = 221;
        int ERROR_222 = 222;
        int ERROR_223 = 223;
        int ERROR_224 = 224;
        int ERROR_225 = 225;
        int ERROR_226 = 226;
        int ERROR_227 = 227;
        int ERROR_228 = 228;
        int ERROR_229 = 229;
        int ERROR_230 = 230;
        int ERROR_231 = 231;
        int ERROR_232 = 232;

        int ERROR_233 = 233;

        int ERROR_234 = 234;

    }

    /**
     * The six values from -3 to 3 equal the numeric values of Android's AudioManager focus-change
     * constants, while FOCUS_UNKNOWN (601) lies outside that range.
     */
    public interface FocusChange {
        int GAIN = 1;
        int GAIN_TRANSIENT = 2;
        int GAIN_TRANSIENT_MAY_DUCK = 3;
        int LOSS = -1;
        int LOSS_TRANSIENT = -2;
        int LOSS_TRANSIENT_CAN_DUCK = -3;
        int FOCUS_UNKNOWN = 601;
    }

    //是否开启Translation转码的定义
    public interface OpenTranslation {
        /**
         * OpenTranslation and AutoOpenPlayer both use 0 for off and 1 for on.
         */
        int DISABLED = 0;
        int ENABLED = 1;
    }

    public interface AutoOpenPlayer {
        int DISABLED = 0;
        int ENABLED = 1;
    }

    public interface RadioType {
        /**
         * These codes are strings, so compare them with equals; "1.1" is text, not a number.
         */
        String TYPE_DEFAULT = "1";
        String TYPE_SUB = "1.1";
        String TYPE_PERSONAL = "2";
    }
}
