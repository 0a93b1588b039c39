/*
 * Lists spatial audio layouts, from single through car layouts, each mapped to a fixed Int from 1
 * to 9.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile

enum class AudioType(val value: Int) {
    spatial_audio_single(1),
    spatial_audio_stereo(2),
    spatial_audio_51(3),
    spatial_audio_multiCh(4),
    spatial_audio_car714(5),
    spatial_audio_car51(6),
    spatial_audio_car712(7),
    spatial_audio_car71(8),
    spatial_audio_car512(9);

}
