/*
 * Response whose data carries only the shared tip, so getBaseData returns plain BaseData, possibly
 * null.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 退出登录接口的响应，data 只有公共字段
 */
public class LogoutResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public BaseData data;

    @Override
    public BaseData getBaseData() {
        return data;
    }
}
