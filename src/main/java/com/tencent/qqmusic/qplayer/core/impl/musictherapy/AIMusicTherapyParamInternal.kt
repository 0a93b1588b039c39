/*
 * Holds the AI therapy settings in the string form that Gson writes to storage and player bundles
 * and reads back, using the SerializedName keys. Every field is a String, and the three sound
 * elements use "1" for on. Conversion to and from AIMusicTherapyParam is done by the extension
 * functions in MusicTherapyImpl.kt.
 */
package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import com.google.gson.annotations.SerializedName

/**
 * The constructor puts standingBell before woodenFish, so callers that pass arguments by position
 * must follow this order.
 */
data class AIMusicTherapyParamInternal(
	@SerializedName("spatialAudio")
	val spatialAudio: String, // 是否开启空间音效
	@SerializedName("density")
	val density: String, // 密度
	@SerializedName("spaceSense")
	val spaceSense: String, // 空间感
	@SerializedName("brightness")
	val brightness: String, // 明亮度
	@SerializedName("standingBell")
	val standingBell: String, // "1" 为开启
	@SerializedName("woodenFish")
	val woodenFish: String, // "1" 为开启
	@SerializedName("guQin")
	val guQin: String, // "1" 为开启
) {
	/**
	 * Each getter returns its raw string unchanged; parsing into booleans and enums happens in
	 * toAIMusicTherapyParam.
	 */
	fun getSpatialAudioValue(): String {
		return this.spatialAudio
	}

	fun getDensityValue(): String {
		return this.density
	}

	fun getSpaceSenseValue(): String {
		return this.spaceSense
	}

	fun getBrightnessValue(): String {
		return this.brightness
	}

	fun getStandingBellValue(): String {
		return this.standingBell
	}

	fun getWoodenFishValue(): String {
		return this.woodenFish
	}

	fun getGuQinValue(): String {
		return this.guQin
	}

}
