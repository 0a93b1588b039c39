package com.alipay.glass.audio;

import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.log.Log;
import com.alipay.util.GlobalThis;

/**
 * Audio route of glasses without network: each packet is framed with RawDataProtocol and sent over
 * the host's raw device channel to the phone, which parses it in AlipayGlassV2Sdk.receiveRawData.
 * Without a callback of its own it uses the SDK's current host callback.
 */
public class NonNetworkAudioSender implements AudioDataSender {
    private static final String TAG = "NonNetworkAudioSender";
    private final GlassSDKCallback callback;

    public NonNetworkAudioSender(GlassSDKCallback callback) {
        this.callback = callback;
    }

    private GlassSDKCallback callback() {
        if (callback != null) {
            return callback;
        }
        return GlobalThis.context == null ? null
                : AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl().getGlassCallback();
    }

    @Override
    public void sendDenoiseAudio(AudioEncodeEntity entity, boolean arouse) {
        if (entity == null || entity.encodeData == null) {
            return;
        }
        entity.arouse = entity.arouse || arouse;
        GlassSDKCallback cb = callback();
        if (cb == null) {
            Log.w(TAG, "no host callback, audio dropped");
            return;
        }
        int ret = cb.sendRawData(RawDataProtocol.buildPacket(entity));
        if (ret < 0) {
            Log.w(TAG, "sendRawData failed: " + ret);
        }
    }

    @Override
    public String getType() {
        return "raw";
    }
}
