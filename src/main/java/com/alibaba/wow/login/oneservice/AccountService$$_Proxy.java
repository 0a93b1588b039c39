/*
 * Routes an incoming OneService call to the matching method of one AccountService instance. It
 * picks the argument format first and then the method by name. onCall checks the named-argument
 * object before the positional array. Each handler compares the method name case-insensitively
 * against a fixed list, unpacks that method's arguments and passes the caller's callback straight
 * through. A true return means a method was found and started; the result arrives later through
 * the callback. Lifecycle calls are forwarded to the same instance that serves the calls.
 */
package com.alibaba.wow.login.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dispatches OneService calls by method name to {@link AccountService}.
 */
public final class AccountService$$_Proxy extends AbsOneServiceProxy {

    /**
     * Single plugin instance created together with the proxy; every dispatch and both lifecycle
     * calls go to it, so any state the plugin keeps is shared across all calls made through this
     * proxy.
     */
    private AccountService oneServicePlugin = new AccountService();

    @Override
    public AccountService getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Positional form: arguments are read by index. optString yields an empty string and
     * optJSONObject yields null when an index is missing, so a short or empty array still reaches
     * the plugin. Returns false only when no method name matches.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback callback) {
        JSONArray array = oneServiceCall.args;

        if ("bindThirdAccount".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.bindThirdAccount(array.optString(0), callback);
            return true;
        }

        if ("bindThirdOAuthAccount".equalsIgnoreCase(oneServiceCall.methodName)) {
            // Indexes 0, 1 and 2 map to the plugin's thirdId, appId and code parameters in that
            // order.
            oneServicePlugin.bindThirdOAuthAccount(array.optString(0), array.optString(1), array.optString(2), callback);
            return true;
        }

        if ("thirdAccountAuthen".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.thirdAccountAuthen(array.optJSONObject(0), callback);
            return true;
        }

        if ("trustLogin".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.trustLogin(array.optJSONObject(0), callback);
            return true;
        }

        if ("getUccSession".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getUccSession(array.optJSONObject(0), callback);
            return true;
        }

        if ("unbindThirdAccount".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.unbindThirdAccount(array.optString(0), array.optString(1), callback);
            return true;
        }

        // Methods without arguments never read the array, so an empty array is enough for them.
        if ("logout".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.logout(callback);
            return true;
        }

        if ("logoutWithToast".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.logoutWithToast(array.optString(0), callback);
            return true;
        }

        if ("updateNickname".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.updateNickname(array.optString(0), callback);
            return true;
        }

        if ("updateAvatar".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.updateAvatar(array.optString(0), callback);
            return true;
        }

        if ("getUCId".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getUCId(callback);
            return true;
        }

        if ("getNickName".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getNickName(callback);
            return true;
        }

        if ("getAuthParams".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getAuthParams(callback);
            return true;
        }

        if ("getServiceTicket".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getServiceTicket(callback);
            return true;
        }

        if ("getQuarkUserInfo".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getQuarkUserInfo(array.optString(0), callback);
            return true;
        }

        if ("isLogin".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.isLogin(callback);
            return true;
        }


        // Unknown method names fall through to here so the caller can tell that nothing was
        // dispatched.
        return false;
    }

    /**
     * Named form: the same method list as the array handler, with each argument taken by key. A
     * missing key gives an empty string or null, just as a missing index does.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback callback) {
        JSONObject object = oneServiceCall.args2;

        if ("bindThirdAccount".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.bindThirdAccount(object.optString("type"), callback);
            return true;
        }

        if ("bindThirdOAuthAccount".equalsIgnoreCase(oneServiceCall.methodName)) {
            // Keys map by position: "type" goes to thirdId, "code" to appId and "state" to code.
            oneServicePlugin.bindThirdOAuthAccount(object.optString("type"), object.optString("code"), object.optString("state"), callback);
            return true;
        }

        if ("thirdAccountAuthen".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.thirdAccountAuthen(object.optJSONObject("params"), callback);
            return true;
        }

        if ("trustLogin".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.trustLogin(object.optJSONObject("params"), callback);
            return true;
        }

        if ("getUccSession".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getUccSession(object.optJSONObject("params"), callback);
            return true;
        }

        if ("unbindThirdAccount".equalsIgnoreCase(oneServiceCall.methodName)) {
            // The value under "thirdId" is passed as the plugin's second parameter, userAuthed,
            // after "type".
            oneServicePlugin.unbindThirdAccount(object.optString("type"), object.optString("thirdId"), callback);
            return true;
        }

        if ("logout".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.logout(callback);
            return true;
        }

        if ("logoutWithToast".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.logoutWithToast(object.optString("toast"), callback);
            return true;
        }

        if ("updateNickname".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.updateNickname(object.optString("name"), callback);
            return true;
        }

        if ("updateAvatar".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.updateAvatar(object.optString("imageData"), callback);
            return true;
        }

        if ("getUCId".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getUCId(callback);
            return true;
        }

        if ("getNickName".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getNickName(callback);
            return true;
        }

        if ("getAuthParams".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getAuthParams(callback);
            return true;
        }

        if ("getServiceTicket".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.getServiceTicket(callback);
            return true;
        }

        if ("getQuarkUserInfo".equalsIgnoreCase(oneServiceCall.methodName)) {
            // getQuarkUserInfo takes a JSON text, so "params" is read with optString; a nested
            // object stored there is passed on in its string form.
            oneServicePlugin.getQuarkUserInfo(object.optString("params"), callback);
            return true;
        }

        if ("isLogin".equalsIgnoreCase(oneServiceCall.methodName)) {
            oneServicePlugin.isLogin(callback);
            return true;
        }


        return false;
    }

    /**
     * When a call carries both forms, args2 wins and args is ignored; with neither, the call is
     * reported as not handled. Example: args2 = {"type":"wechat"} with methodName
     * "BINDTHIRDACCOUNT" reaches bindThirdAccount("wechat", callback).
     */
    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback callback) {
        if (oneServiceCall.args2 != null) {
            return onJSONObjectCall(context, oneServiceCall, callback);
        }

        if (oneServiceCall.args != null) {
            return onJSONArrayCall(context, oneServiceCall, callback);
        }

        return false;
    }


    /**
     * Forwarded so the plugin receives the service context before it handles calls.
     */
    @Override
    public void onInitialize(OneServiceContext context) {
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
