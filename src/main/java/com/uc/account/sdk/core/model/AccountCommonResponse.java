/*
 * Wraps an account API reply whose data key is parsed directly into BaseData, with no added
 * fields.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountCommonResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public BaseData data;

    @Override
    public BaseData getBaseData() {
        return data;
    }
}
