/*
 * Chooses the output handler from the requested type. The Oboe and QPlay Wi-Fi types get their own
 * handlers, and every other value, null included, falls back to an AudioTrack handler.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.oboe.OboePlayerHandler;
import com.tencent.qqmusic.mediaplayer.qplay.QPlaySDKHelper;
import com.tencent.qqmusic.mediaplayer.qplay.QPlayWifiAudioHandler;

/** Makes the output handler for an output type; AudioTrack is the default. */
public class OutputDeviceManager {

    public static BaseOutputHandler createHandler(AudioOutputType outputType) {
        if (outputType == AudioOutputType.TYPE_OBOE) {
            return new OboePlayerHandler(outputType);
        }
        if (outputType == AudioOutputType.TYPE_QPLAY_WIFI) {
            // The Wi-Fi handler is built around the SDK instance held by the helper singleton.
            return new QPlayWifiAudioHandler(QPlaySDKHelper.INSTANCE.getSdkInstance());
        }
        return new AudioTrackHandler();
    }
}
