/*
 * Exposes volume-change observation to the bridge. Register and unregister are delegated to static
 * methods of VolumeChangeManager, and the manager is released when the service is destroyed.
 */
package com.alibaba.wow.oneservice.core.plugins.volume;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

@OneServicePlugin(group = "OneService", name = "VolumeChange")
public class VolumeChangePlugin extends BaseOneServicePlugin {

    @Override
    public void onServiceDestroy() {
        super.onServiceDestroy();
        // Runs after the base teardown. The manager is reached through static calls rather than
        // through this instance, so the release is not scoped to this plugin object.
        VolumeChangeManager.release();
    }

    @OneServiceMethod
    public void registerVolumePageControlObserver(OneServiceCallback callback) {
        VolumeChangeManager.registerVolumePageControlObserver(callback);
    }

    @OneServiceMethod
    public void unregisterVolumePageControl(JSONObject params, OneServiceCallback callback) {
        VolumeChangeManager.unregisterVolumePageControlObserver(params, callback);
    }
}
