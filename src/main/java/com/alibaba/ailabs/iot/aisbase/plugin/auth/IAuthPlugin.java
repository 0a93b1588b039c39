package com.alibaba.ailabs.iot.aisbase.plugin.auth;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

public interface IAuthPlugin extends IPlugin {

    /**
     * 开始验证
     *
     * @param scanRecord 搜索时收到的scan record
     * @param currentUid 当前登录用户ui
     * @param callback callback
     */
    void authenticate(byte[] scanRecord, String currentUid, IActionListener<byte[]> callback);

    String AUTH_SUCCESS = "auth_success";
    String AUTH_FAILED = "auth_failed";
}
