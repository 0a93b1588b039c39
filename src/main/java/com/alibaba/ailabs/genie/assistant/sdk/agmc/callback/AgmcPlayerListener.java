/*
 * Callback contract through which a player reports item start, item completion and numbered player
 * events, each with an extra Bundle.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.callback;

import android.os.Bundle;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;

public interface AgmcPlayerListener {

        void onItemStarted(AgmcMediaItem item, Bundle data);

        void onItemCompleted(AgmcMediaItem item, Bundle data);

        void onPlayerEvent(int eventType, Bundle data);

}
