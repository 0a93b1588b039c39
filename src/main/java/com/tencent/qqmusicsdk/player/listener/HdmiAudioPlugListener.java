/*
 * Tracks whether the HDMI sink currently plugged in accepts E-AC-3 audio by listening for the
 * system HDMI audio plug broadcast. register() and unregister() attach and detach a receiver
 * created in the constructor, and that receiver updates dolbyPlusSupported, which
 * getDolbyPlusSupported reports. Before any broadcast the value is false.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

public class HdmiAudioPlugListener {

    private static final String TAG = "HdmiAudioPlugListener";

    private final Context context;

    private BroadcastReceiver plugReceiver;

    private boolean dolbyPlusSupported = false;

    public HdmiAudioPlugListener(Context context) {
        this.context = context;
        plugReceiver = new HdmiAudioPlugBroadcastReceiver();
    }

    public boolean getDolbyPlusSupported() {
        return dolbyPlusSupported;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG);
        // Nothing is registered with a null context; RECEIVER_EXPORTED lets broadcasts from
        // outside this app reach the receiver.
        if (context != null && plugReceiver != null){
            BroadcastUtils.INSTANCE.registerSystemReceiver(context, plugReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example unregister without register; that is logged and ignored.
        try {
            if (context != null && plugReceiver != null) {
                context.unregisterReceiver(plugReceiver);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/HdmiAudioPlugListener", "unRegister");
            SDKLog.error(TAG, e);
        }
    }

    private final class HdmiAudioPlugBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            SDKLog.debug(TAG, "onReceive: " + intent);
            if (intent == null) {
                return;
            }
            try {
                // A missing state extra reads as 0 and is treated as unplugged, which resets the
                // flag.
                int state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0);
                if (state == 0) {
                    SDKLog.debug(TAG, "onReceive: EXTRA_AUDIO_PLUG_STATE = 0");
                    dolbyPlusSupported = false;
                } else {
                    SDKLog.debug(TAG, "onReceive: EXTRA_AUDIO_PLUG_STATE != 0");
                    // Only a state 0 event sets the flag back to false; this branch can only set
                    // it true, when any listed encoding equals ENCODING_E_AC3, and a null array
                    // leaves it unchanged.
                    int[] encodingArray = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
                    if (encodingArray != null) {
                        for (int encoding : encodingArray) {
                            SDKLog.debug(TAG, "onReceive: encoding = " + encoding);
                            if (encoding == AudioFormat.ENCODING_E_AC3) {
                                SDKLog.debug(TAG, "The connected HDMI device supports Dolby Digital Plus (DD+).");
                                dolbyPlusSupported = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/HdmiAudioPlugListener$HdmiAudioPlugBroadcastReceiver", "onReceive");
                SDKLog.error(TAG, e);
            }
        }
    }
}
