/*
 * Produces the environment part of a log record. On each format call it takes the current context
 * from ContextManager, reads process ID, network type, Wi-Fi name, MAC address and total memory
 * through DeviceEnv, and pads three DEFAULT_VALUE slots for eight values. It does no setup in a
 * constructor.
 */
package com.pelrilia.glasses.framework.inside.log.field;

import android.content.Context;

import com.pelrilia.glasses.framework.inside.log.biz.ContextManager;
import com.pelrilia.glasses.framework.inside.log.util.DeviceEnv;

import java.util.Map;

/**
 * 依次为
 * 日志中的环境记录域对象  <br>
 * mpid[mPid]          : 进程ID
 * networkType[mNetworkType]       : 网络类型
 * mWifiName[mWifiName]           : 无线局域网络名称
 * mMac[mMac]                     : 局域网地址
 * totalMem[mTotalMem]            : 总内存
 */
public class EnvField extends AbstractLogField {

    //进程 ID
    private String mPid;
    //网络类型
    private String mNetworkType;
    //无线局域网络名称
    private String mWifiName;
    //局域网地址
    private String mMac;
    //总内存
    private String mTotalMem;

    @Override
    public String format() {
        Context context = ContextManager.getLogContext().getContext();
        mPid = DeviceEnv.getPid();
        mNetworkType = DeviceEnv.getNetworkName(context);
        Map<String, String> wifiInfo = DeviceEnv.getWifiInfo(context);
        // Without a Wi-Fi map, mWifiName and mMac keep the previous call's values, or stay null on
        // the first call, which getValue turns into "-".
        if (wifiInfo != null) {
            mWifiName = wifiInfo.get(DeviceEnv.KEY_WIFI_NAME);
            mMac = wifiInfo.get(DeviceEnv.KEY_MAC_ADDRESS);
        }
        mTotalMem = DeviceEnv.getTotalMem(context);
        return format(mPid, mNetworkType, mWifiName, mMac, mTotalMem,
                DEFAULT_VALUE,
                DEFAULT_VALUE,
                DEFAULT_VALUE
        );
    }
}
