/*
 * Declares a plugin that starts and stops an expand session, delivering device replies as two type
 * bytes plus a payload, or a failure code with a message.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.expand;

import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

public interface IExpandPlugin extends IPlugin {

    void startExpand(IExpandPluginListener listener);

    @Override
    void stop();

    interface IExpandPluginListener{

        void onReply(byte expandRepToDispPackType, byte expandRepToDispPackSubType, byte[] payload);

        void onFailure(int errorCode, String msg);
    }
}
