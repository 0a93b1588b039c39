/*
 * Runs an ability chosen by namespace and name, routed at /service/megaAbility, in two styles.
 * Both methods build a fresh environment and adapter on each call, attach the current activity's
 * decor view weakly when an activity exists, and turn the JSON arguments into a map.
 * callMegaAbility converts each ExecuteResult its listener receives and passes it to the caller's
 * callback. invokeMegaAbility returns the converted ExecuteResult that the adapter call itself
 * returns.
 */
package com.alibaba.wow.oneservice.impl.mega;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.ability.callback.IOnCallbackListener;
import com.alibaba.ability.env.AbilityContext;
import com.alibaba.ability.env.AbilityEnv;
import com.alibaba.ability.env.IAbilityEnv;
import com.alibaba.ability.hub.AbilityHubAdapter;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@Route(path = "/service/megaAbility")
public class MegaServiceImpl implements MegaServiceProtocol {

    @Override
    public void callMegaAbility(String namespace, String abilityName, JSONObject argJSONObject, WowServiceCallback callback) {
        Activity currentActivity = WowApp.getCurrentActivity();
        // The environment carries fixed business and ability identifiers plus the current
        // activity, which may be null.
        IAbilityEnv env = new AbilityEnv("WowBusinessID", "WowMegaAbility").withContext(currentActivity);
        AbilityHubAdapter abilityHubAdapter = new AbilityHubAdapter(env);
        AbilityContext abilityContext=new AbilityContext();
        if (currentActivity!=null){
            // The WeakReference keeps this context from holding the activity's view tree alive
            // after the activity is gone.
            abilityContext.setViewRef(new WeakReference<>(currentActivity.getWindow().getDecorView()));
        }

        IOnCallbackListener onCallbackListener = new IOnCallbackListener() {
            @Override
            public void onResult(@NonNull ExecuteResult executeResult) {
                // Results are forwarded without filtering through MegaCallbackUtil.isFinished, so
                // the callback also receives interim codes such as 1 or 2.
                WowServiceResponse response = MegaCallbackUtil.toServiceResponse(executeResult);
                callback.onResponse(response);
            }
        };

        abilityHubAdapter.l(namespace, abilityName,abilityContext, ConvertUtil.jsonObjectToMap(argJSONObject), onCallbackListener);
    }

    @Override
    public WowServiceResponse invokeMegaAbility(String namespace, String abilityName, JSONObject argJSONObject) {
        Activity currentActivity = WowApp.getCurrentActivity();
        IAbilityEnv env = new AbilityEnv("WowBusinessID", "WowMegaAbility").withContext(currentActivity);
        AbilityHubAdapter abilityHubAdapter = new AbilityHubAdapter(env);
        AbilityContext abilityContext=new AbilityContext();
        if (currentActivity!=null){
            abilityContext.setViewRef(new WeakReference<>(currentActivity.getWindow().getDecorView()));
        }

        IOnCallbackListener onCallbackListener = new IOnCallbackListener() {
            @Override
            public void onResult(@NonNull ExecuteResult executeResult) {
                // the result is taken from the synchronous return value below
            }
        };
        ExecuteResult executeResult = abilityHubAdapter.E(namespace, abilityName,abilityContext, ConvertUtil.jsonObjectToMap(argJSONObject), onCallbackListener);
        // The caller gets status 1, 2 or 99 results as they are, and a 99 result is marked
        // successful.
        return MegaCallbackUtil.toServiceResponse(executeResult);
    }

}
