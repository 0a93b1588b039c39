/*
 * Defines the integer codes the player uses for audio quality tiers and play sources, plus small
 * predicates that classify a quality code. Most members are plain constants, and the helpers only
 * compare a caller's code against them; enable360RA is the one helper that reads outside state.
 */
package com.tencent.qqmusicsdk.protocol;

import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;

public class AudioConfig {
	public static final boolean PLAYER_FADING_ENABLE = true;
	/**
	 * Unlike the other flag, this one is not final, so any code in the process can switch
	 * preloading at runtime.
	 */
	public static boolean PRELOAD_ONLINE_SONG = true;

	public static final int BIT_RATE_24 = 24;
	public static final int BIT_RATE_48 = 48;
	public static final int BIT_RATE_96 = 96;
	public static final int BIT_RATE_128 = 128;
	public static final int BIT_RATE_192 = 192;
	public static final int BIT_RATE_320 = 320;
	public static final int BIT_RATE_APE = 800;
	/**
	 * FLAC (700) is numerically below APE (800) and WAV (900), which matters for the <= comparison
	 * in enableLoudnessForGalaxy.
	 */
	public static final int BIT_RATE_FLAC = 700;

	public static final int BIT_RATE_WAV = 900;
	/**
	 * hires
	 */
	public static final int BIT_RATE_HIRES = 2400;
	public static final int BIT_RATE_VINYL = 2500;
	/**
	 * 1.5m 高解析度-金标超高音质
	 */
	public static final int BIT_RATE_VOYAGE = 1536;

	/**
	 * dolby
	 */
	public static final int BIT_RATE_DOLBY = 4000;
	public static final int BIT_RATE_DTSX = 4100;
	public static final int BIT_RATE_DTSC = 4200;
	public static final int BIT_RATE_360RA = 3000;

	/**
	 * wanos
	 */
	public static final int BIT_RATE_WANOS = 4800;

	/**
	 * galaxy，也可以看做一种档位
	 */
	public static final int BIT_RATE_GALAXY = 4500;
	public static final int BIT_RATE_GALAXY51 = 5000;
	public static final int BIT_RATE_GALAXY714 = 5100;

	/**
	 * master
	 */
	public static final int BIT_RATE_MASTER = 5500;

	/**
	 * 金环母带
	 */
	public static final int BIT_RATE_MASTER_SR = 5501;

	/**
	 * 伴奏/清唱
	 */
	public static final int BIT_RATE_VOCAL_ACCOM = 640;

	public static final int PLAY_TYPE_LOCAL    = 1;
	public static final int PLAY_TYPE_DOWNLOAD = 2;
	public static final int PLAY_TYPE_OFFLINE  = 3;
	public static final int PLAY_TYPE_ONLINE   = 4;

	public static boolean enable360RA() {
		return QQMusicConfigNew.isSdkEnabled();
	}

	/**
	 * 是否给galaxy音质发送响度提升开关
	 *
	 * @param isFlac true如果是无损
	 */
	public static boolean enableLoudnessForGalaxy(int bitRate, boolean isFlac) {
		boolean ext;
		if (isFlac) {
			// For lossless input, Galaxy or any code at or below the FLAC code qualifies. For
			// example, 320 and 700 pass, while 800 (APE), 900 (WAV) and 2400 (hi-res) do not.
			ext = (bitRate == BIT_RATE_GALAXY || bitRate <= BIT_RATE_FLAC);
		} else {
			ext = (bitRate == BIT_RATE_GALAXY);
		}

		return ext;
	}

	public static boolean isDTS(int bitRate) {
		return bitRate == BIT_RATE_DTSC || bitRate == BIT_RATE_DTSX;
	}

	/**
	 * Covers all three Galaxy variants. enableLoudnessForGalaxy matches only the base code 4500,
	 * so 5000 and 5100 return false there.
	 */
	public static boolean isGalaxy(int bitRate) {
		return bitRate == AudioConfig.BIT_RATE_GALAXY || bitRate == AudioConfig.BIT_RATE_GALAXY51 || bitRate == AudioConfig.BIT_RATE_GALAXY714;
	}
}
