/*
 * Holds the SDK's shared configuration as read by Gson, which fills each constructor property from
 * the JSON key in its @SerializedName. Several keys differ from the property names, e.g.
 * "sqLiteConfig" fills sqTapeConfig and "blockVoiceInfos" fills tryPlayVoiceConfig. Keys missing
 * from the JSON keep the defaults declared here.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.config.DomainConfig

@Keep
public data class CommonConfig(
    @SerializedName("atmosConfig")
    var atmosConfig: List<FileConfig> = emptyList(),
    @SerializedName("clientParams")
    var clientParams: ClientParams? = null,
    @SerializedName("excellentConfig")
    var excellentConfig: ExcellentConfig? = null,
    @SerializedName("masterTapeConfig")
    var masterTapeConfig: MasterTapeConfig? = null,
    @SerializedName("sqLiteConfig")
    var sqTapeConfig: MasterTapeConfig? = null,
    @SerializedName("vipIcon")
    var vipIcon: VipIcon? = null,
    @SerializedName("vipProfit")
    var vipProfitConfig: VipProfitConfig? = null,
    @SerializedName("volume")
    var volume: Volume? = null,
    @SerializedName("soundEffectinfos")
    var soundEffectList: List<SoundEffectItem>? = null,
    @SerializedName("customSoundEffects")
    var customSoundEffects: List<SoundEffectItem>? = null,
    @SerializedName("blockVoiceInfos")
    var tryPlayVoiceConfig: TryPlayVoiceHintConfig? = null,
    @SerializedName("appClientParams")
    var appClientParams: JsonObject = JsonObject(),
    @SerializedName("picRegReplaceConfig")
    var domainConfigs : Map<String, DomainConfig>? = null,
    @SerializedName("multiTracksEffect")
    public val multiTracksEffect : FileConfig? = null,
) {
    /**
     * These are declared outside the primary constructor, so the generated equals, hashCode, copy
     * and toString ignore openId and fromNet.
     */
    var openId = ""
    var fromNet: Boolean = false
}
