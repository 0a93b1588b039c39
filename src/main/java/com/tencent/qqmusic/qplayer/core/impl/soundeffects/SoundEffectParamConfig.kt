/*
 * Holds the saved params for the three effects, which SoundEffectApiImpl stores as JSON. The fixed
 * SerializedName keys keep saved JSON readable if a property is renamed, and the defaults fill a
 * fresh config.
 */
package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect3DParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect51Param
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffectSuperBassParam

data class SoundEffectParamConfig(
    @SerializedName("soundEffect3DParam")
    var soundEffect3DParam: SoundEffect3DParam = SoundEffect3DParam.DEFAULT,
    @SerializedName("soundEffect51Param")
    var soundEffect51Param: SoundEffect51Param = SoundEffect51Param.DEFAULT,
    @SerializedName("soundEffectSuperBassParam")
    var soundEffectSuperBassParam: SoundEffectSuperBassParam = SoundEffectSuperBassParam.NATURAL_IMMERSION
)
