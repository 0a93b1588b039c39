/*
 * Tells the device a bind result as a notification. sendCommandToDevice serializes a BindResult of
 * the code and message to JSON with fastjson and sends it in the GMA namespace as CMD_BIND_RESULT
 * through GMAServiceImpl. A device reply is forwarded unchanged to the optional ICommandCallback,
 * while a send failure is only logged.
 */
package com.alibaba.ailabs.gma.manager;

import com.alibaba.ailabs.gma.model.BindResult;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;
import com.taobao.aranger.exception.IPCException;

/**
 * 向设备发送绑定结果
 */

public class GmaResetCommandHelper {

    private final static byte CMD_BIND_RESULT = 0x1B;

    public static void sendCommandToDevice(final int code, String msg, final ICommandCallback callback) {
        LogUtils.i("GMA", "sendCommandToDevice, notify device code:" + code + ", msg:" + msg);
        String jsonString = JSON.toJSONString(new BindResult(code, msg));
        LogUtils.d("GMA", "sendCommandToDevice, jsonString:" + jsonString);
        GMAMessageData gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY, GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE, CMD_BIND_RESULT, jsonString);
        GMAServiceImpl.getInstance().sendCommand(gmaMessageData, new ResponseDataCallback() {
            @Override
            public void onDeviceResponse(GMAMessageData.GMACommandDataType dataType, byte[] bytes) throws IPCException {
                LogUtils.d("GMA", "onDeviceResponse");
                if (callback != null) {
                    callback.onDeviceResponse(dataType, bytes);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) throws IPCException {
                LogUtils.d("GMA", "onFailure");

            }
        });
    }


    /**
     * Receives the reply's data type and raw bytes exactly as the device sent them.
     */
    public interface ICommandCallback {
        void onDeviceResponse(GMAMessageData.GMACommandDataType commandDataType, byte[] responseData);
    }
}
