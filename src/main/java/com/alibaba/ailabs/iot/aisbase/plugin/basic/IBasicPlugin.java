/*
 * Declares the basic plugin contract: a device-info request answered through an action listener,
 * registration of a listener for messages the device pushes on its own, and sending raw command
 * bytes with a send listener.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.basic;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandSendListener;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

public interface IBasicPlugin extends IPlugin {
    /**
     * 请求设备信息
     * @param callback callback
     */
   void requestInfo(IActionListener<byte[]> callback);

    /**
     * 注册设备主动上报的消息监听器
     * @param listener Listener
     */
   void registerCommandListener(ICommandActionListener listener);

    void sendCommand(byte[] data, ICommandSendListener listener);
}
