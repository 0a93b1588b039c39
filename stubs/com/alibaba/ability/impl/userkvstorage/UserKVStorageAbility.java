// Stand-in for the AbilityKit (Mega) runtime: the userKVStorage ability (key-value storage of the user),
// kept in SharedPreferences, one file per bizID.
package com.alibaba.ability.impl.userkvstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ability.IAbility;
import com.alibaba.ability.MegaUtils;
import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.ability.result.FinishResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** setItem, getItem (answers "value"), removeItem, getAllKeys, clear and getCurrentInfo (key count). */
public class UserKVStorageAbility implements IAbility {

    @Override
    public ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback) {
        Context c = context.getOrCreateEnv().getContext();
        if (c == null) {
            return new ErrorResult("500", "env.getContext is null");
        }
        String bizId = MegaUtils.getString(params, "bizID", null);
        if (bizId == null || bizId.isEmpty()) {
            return ErrorResult.StandardError.invalidParam("bizID 参数必传！");
        }
        SharedPreferences sp = c.getSharedPreferences("mega_user_kv_" + bizId, Context.MODE_PRIVATE);
        String key = MegaUtils.getString(params, "key", null);
        Map<String, Object> out = new HashMap<>();
        switch (api) {
            case "setItem":
                if (key == null) {
                    return ErrorResult.StandardError.invalidParam("key 参数必传！");
                }
                sp.edit().putString(key, MegaUtils.getString(params, "value", "")).apply();
                return new FinishResult(out);
            case "getItem":
                if (key == null) {
                    return ErrorResult.StandardError.invalidParam("key 参数必传！");
                }
                out.put("value", sp.getString(key, null));
                return new FinishResult(out);
            case "removeItem":
                if (key == null) {
                    return ErrorResult.StandardError.invalidParam("key 参数必传！");
                }
                sp.edit().remove(key).apply();
                return new FinishResult(out);
            case "getAllKeys":
                out.put("keys", new ArrayList<>(sp.getAll().keySet()));
                return new FinishResult(out);
            case "clear":
                sp.edit().clear().apply();
                return new FinishResult(out);
            case "getCurrentInfo":
                out.put("keyCount", sp.getAll().size());
                return new FinishResult(out);
            default:
                return ErrorResult.StandardError.notFound("api not found: " + api);
        }
    }

    @Override
    public void onDestroy() {
    }
}
