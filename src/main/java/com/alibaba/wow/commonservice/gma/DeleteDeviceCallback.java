/*
 * Single-method callback reporting whether a device delete happened, kept from code shrinking.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;

@Callback
@Keep
public interface DeleteDeviceCallback {
    void onDeleteResult(boolean isDelete);
}
