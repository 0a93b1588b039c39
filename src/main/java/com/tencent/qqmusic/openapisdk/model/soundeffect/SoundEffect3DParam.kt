/*
 * Holds the 3D surround distance and speed, each clamped to 0 to 100 when the object is built.
 */
package com.tencent.qqmusic.openapisdk.model.soundeffect

/**
 * Description:3D环绕音效参数
 */
data class SoundEffect3DParam(
        var distance: Int,
        var speed: Int
) : ISoundEffectParam {
    /**
     * Clamping runs only here, so values assigned to the vars later are stored as given.
     */
    init {
        distance = checkValue(this.distance)
        speed = checkValue(this.speed)
    }

    companion object {
        /**
         * DEFAULT puts both values at the midpoint, 50.
         */
        val DEFAULT = SoundEffect3DParam(50, 50)
    }
}
