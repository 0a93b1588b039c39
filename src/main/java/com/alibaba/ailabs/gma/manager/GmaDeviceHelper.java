/*
 * Asks the connected device for its version and hands the result to a listener as a string.
 * getDeviceVersion sends an OTA-namespace request with command CMD_GET_VERSION and an empty
 * payload on the message channel through GMAServiceImpl. The reply is read as UTF-8 JSON and its
 * currentVersion field is passed on, while the failure paths shown report an empty string instead.
 */
package com.alibaba.ailabs.gma.manager;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;
import com.taobao.aranger.exception.IPCException;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class GmaDeviceHelper {
    private final static String TAG = "GMA.GmaDeviceHelper";
    /**
     * Command byte of the version request within the OTA namespace.
     */
    private final static byte CMD_GET_VERSION = (byte) 0xD0;
    /**
     * Built eagerly at class load; the helper holds no state, so one shared instance serves all
     * callers.
     */
    private final static GmaDeviceHelper INSTANCE = new GmaDeviceHelper();
    private GmaDeviceHelper() {
    }
    public static GmaDeviceHelper getInstance(){
        return INSTANCE;
    }
    public void getDeviceVersion(final GmaDeviceVersionListener listener){
        LogUtils.d(TAG,"getDeviceVersion");
        GMAMessageData gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.REQUEST, GMAMessageData.GMAPDUNameSpace.OTA_NAMESPACE,CMD_GET_VERSION,"");
        gmaMessageData.setChannelId(GMARawData.GMAPDUChannelId.MESSAGE);
        GMAServiceImpl.getInstance().sendCommand(gmaMessageData, new ResponseDataCallback() {

            @Override
            public void onDeviceResponse(GMAMessageData.GMACommandDataType dataType, byte[] responseData) throws IPCException {
                // A null or empty reply, unparsable JSON or a missing currentVersion key
                // (getString throws JSONException) all end in onVersion(""), so listeners must
                // read "" as unknown; e.g. the reply {"currentVersion":"1.2.0"} gives "1.2.0".
                try {
                    if (responseData != null && responseData.length >0){
                        String versionJson = new String(responseData, StandardCharsets.UTF_8);
                        LogUtils.d(TAG, "glasses versionJson:" + versionJson);
                        JSONObject mobileVersionJSON = null;
                        mobileVersionJSON = new JSONObject(versionJson);
                        String mobileVersion = mobileVersionJSON.getString("currentVersion");
                        if(listener != null){
                            listener.onVersion(mobileVersion);
                        }
                    }else{
                        LogUtils.e(TAG,"responseData is null");
                        if(listener != null){
                            listener.onVersion("");
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG,"onDeviceResponse:" + e.getMessage());
                    if(listener != null){
                        listener.onVersion("");
                    }
                }


            }

            @Override
            public void onFailure(int errorCode, String desc) throws IPCException {
                LogUtils.e(TAG, "errorCode:" + errorCode+", desc:"+desc);
                if(listener != null){
                    listener.onVersion("");
                }
            }
        });
    }
}
