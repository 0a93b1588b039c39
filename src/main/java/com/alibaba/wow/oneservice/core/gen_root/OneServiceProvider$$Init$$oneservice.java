/*
 * Passes twenty-one plugin classes, all from the core plugins packages of this module, to
 * OneServiceProvider.registerPlugin, one call per class. The calls run top to bottom in a single
 * static init(), so this listing fixes the order in which registerPlugin receives the classes.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.oneservice.core.plugins.AppMonitorPlugin;
import com.alibaba.wow.oneservice.core.plugins.app.AppPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.audio.AudioPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.cookie.CookieServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.dialog.CommonDialogOneServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.eventCenter.EventCenterPlugin;
import com.alibaba.wow.oneservice.core.plugins.file.FileGroupOneServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.gma.GMAServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.iot.DeviceInfoPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.log.LogPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.log.SlsOneServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.mega.MegaServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.network.NetworkPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.orange.OrangePlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.prefrence.PreferencePlugin;
import com.alibaba.wow.oneservice.core.plugins.screen.OrientationGroupPlugin;
import com.alibaba.wow.oneservice.core.plugins.system.SystemPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.ui.WowCommonUIPlugin;
import com.alibaba.wow.oneservice.core.plugins.upload.UploaderOneServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.ut.UTPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.volume.VolumeChangePlugin;

@Keep
public class OneServiceProvider$$Init$$oneservice {

    /**
     * The calls run one after another with no try or catch, so if registerPlugin throws for any
     * class, the classes listed after it are not registered. To add a plugin, add its import and
     * one more call.
     */
    public static void init() {
        // NetworkPlatformPlugin and PreferencePlugin come first. Moving a line changes the order
        // in which registerPlugin sees the classes.
        OneServiceProvider.registerPlugin(NetworkPlatformPlugin.class);
        OneServiceProvider.registerPlugin(PreferencePlugin.class);
        OneServiceProvider.registerPlugin(AppMonitorPlugin.class);
        OneServiceProvider.registerPlugin(UTPlatformPlugin.class);
        OneServiceProvider.registerPlugin(OrientationGroupPlugin.class);
        OneServiceProvider.registerPlugin(MegaServicePlugin.class);
        OneServiceProvider.registerPlugin(AudioPlatformPlugin.class);
        OneServiceProvider.registerPlugin(EventCenterPlugin.class);
        OneServiceProvider.registerPlugin(AppPlatformPlugin.class);
        OneServiceProvider.registerPlugin(DeviceInfoPlatformPlugin.class);
        // LogPlatformPlugin and SlsOneServicePlugin both come from the log package but are
        // registered as separate classes, with OrangePlatformPlugin between them.
        OneServiceProvider.registerPlugin(LogPlatformPlugin.class);
        OneServiceProvider.registerPlugin(OrangePlatformPlugin.class);
        OneServiceProvider.registerPlugin(SlsOneServicePlugin.class);
        OneServiceProvider.registerPlugin(VolumeChangePlugin.class);
        OneServiceProvider.registerPlugin(WowCommonUIPlugin.class);
        OneServiceProvider.registerPlugin(FileGroupOneServicePlugin.class);
        OneServiceProvider.registerPlugin(CookieServicePlugin.class);
        OneServiceProvider.registerPlugin(UploaderOneServicePlugin.class);
        OneServiceProvider.registerPlugin(CommonDialogOneServicePlugin.class);
        OneServiceProvider.registerPlugin(SystemPlatformPlugin.class);
        // GMAServicePlugin is the last of the twenty-one classes passed to registerPlugin.
        OneServiceProvider.registerPlugin(GMAServicePlugin.class);
    }
}
