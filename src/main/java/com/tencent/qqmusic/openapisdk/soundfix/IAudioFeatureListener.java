/*
 * Callback receiving one SSAudioFeature per onAudioFeature call.
 */
package com.tencent.qqmusic.openapisdk.soundfix;

import com.tencent.qqmusic.supersound.SSAudioFeature;

public interface IAudioFeatureListener {
    void onAudioFeature(SSAudioFeature feature);
}
