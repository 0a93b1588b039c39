/*
 * Declares a contract for running an ability named by a business code and an ability code with
 * JSON params. The result is either returned as a WowServiceResponse or delivered to a
 * WowServiceCallback. It also fixes two shared key strings.
 */
package com.alibaba.wow.oneservice.protocol.mega;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import org.json.JSONObject;

public interface MegaServiceProtocol extends OneServiceProtocol {
    // 通用常量定义
    String businessIdKey = "WowBusinessID";
    String megaAbilityKey = "WowMegaAbility";

    WowServiceResponse invokeMegaAbility(String bizCode, String abilityCode, JSONObject params);
    void callMegaAbility(String bizCode, String abilityCode, JSONObject params, WowServiceCallback callback);
}
