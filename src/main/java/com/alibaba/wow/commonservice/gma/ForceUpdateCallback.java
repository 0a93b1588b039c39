/*
 * Callback delivering force-update states as a map from string keys to boolean values.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;

import java.util.Map;

@Callback
@Keep
public interface ForceUpdateCallback {
    void onForceUpdate(Map<String,Boolean> deviceStates);
}
