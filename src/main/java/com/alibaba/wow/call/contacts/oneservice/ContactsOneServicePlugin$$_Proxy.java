/*
 * Routes a named call to the matching method of one ContactsOneServicePlugin instance, which this
 * class creates and owns. onCall picks the argument form first: an object in args2 wins over an
 * array in args, and with neither it returns false. Each branch compares the method name, ignoring
 * case, against five names and unpacks arguments by position from the array or by key from the
 * object. Returning true means only that the name was recognised, not that the work succeeded.
 * onInitialize and onServiceDestroy are passed straight to the plugin.
 */
package com.alibaba.wow.call.contacts.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContactsOneServicePlugin$$_Proxy extends AbsOneServiceProxy {
    /**
     * Created together with this object; getPlugin hands back this same instance on every call.
     */
    private ContactsOneServicePlugin oneServicePlugin = new ContactsOneServicePlugin();

    @Override
    public ContactsOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
            OneServiceCallback callback) {
        // Positional form: index 0 holds the single argument for the methods that take one.
        JSONArray args = call.args;
        if ("checkAgreement".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkAgreement(callback);
            return true;
        } else if ("setAgreement".equalsIgnoreCase(call.methodName)) {
            // optBoolean yields false when index 0 is missing or not convertible, so an empty
            // array records the agreement as not accepted.
            oneServicePlugin.setAgreement(args.optBoolean(0), callback);
            return true;
        } else if ("sync".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.sync(callback);
            return true;
        } else if ("setContacts".equalsIgnoreCase(call.methodName)) {
            // optJSONObject yields null when index 0 is absent or not an object, and that null is
            // passed on unchecked.
            oneServicePlugin.setContacts(args.optJSONObject(0), callback);
            return true;
        } else if ("observeContactsChange".equalsIgnoreCase(call.methodName)) {
            // No callback is passed here, so this route sends the caller no reply.
            oneServicePlugin.observeContactsChange();
            return true;
        }
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
            OneServiceCallback callback) {
        // Keyed form: the same five names, with arguments read from named fields instead of
        // positions.
        JSONObject jsonObject = call.args2;
        if ("checkAgreement".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkAgreement(callback);
            return true;
        } else if ("setAgreement".equalsIgnoreCase(call.methodName)) {
            // A missing or non-boolean "accepted" key reads as false.
            oneServicePlugin.setAgreement(jsonObject.optBoolean("accepted"), callback);
            return true;
        } else if ("sync".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.sync(callback);
            return true;
        } else if ("setContacts".equalsIgnoreCase(call.methodName)) {
            // The contacts payload is expected under "params"; if it is absent, null is forwarded.
            oneServicePlugin.setContacts(jsonObject.optJSONObject("params"), callback);
            return true;
        } else if ("observeContactsChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.observeContactsChange();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call,
            OneServiceCallback callback) {
        // Because args2 is checked first, a call that carries both forms is dispatched on the
        // object, and args is ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        } else if (call.args != null) {
            return onJSONArrayCall(context, call, callback);
        }
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
