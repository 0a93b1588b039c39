/*
 * Exposes five contacts operations under group "CallContacts", name "contacts". Each operation
 * logs its name and then hands off to a ContactsOneServiceProxy. That proxy is created only in
 * onInitialize, and the field has no initial value, so it stays null until initialization has run.
 * Callbacks are passed through untouched, so whether and how the caller gets a reply is decided by
 * the proxy.
 */
package com.alibaba.wow.call.contacts.oneservice;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@OneServicePlugin(group = "CallContacts", name = "contacts")
public class ContactsOneServicePlugin
        extends BaseOneServicePlugin
        implements IContactsOneService {
    private static final String TAG = "ContactsOneServicePlugin";

    private ContactsOneServiceProxy mContactsOneServiceProxy;

    @OneServiceMethod
    @Override
    public void checkAgreement(@NonNull OneServiceCallback callback) {
        LogUtils.d(TAG, "checkAgreement");
        // Uses the proxy field directly, so this depends on onInitialize having already run.
        mContactsOneServiceProxy.checkAgreement(callback);
    }

    @OneServiceMethod
    @Override
    public void observeContactsChange() {
        LogUtils.d(TAG, "observeContactsChange");
        // This is the only operation that takes no callback.
        mContactsOneServiceProxy.observeContactsChange();
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        super.onInitialize(context);
        LogUtils.d(TAG, "onInitialize");
        // This runs after super.onInitialize. Each call builds a new proxy and replaces any
        // earlier one.
        mContactsOneServiceProxy = new ContactsOneServiceProxy();
    }

    @OneServiceMethod
    @Override
    public void setAgreement(boolean accepted, @NonNull OneServiceCallback callback) {
        LogUtils.d(TAG, "setAgreement");
        mContactsOneServiceProxy.setAgreement(accepted, callback);
    }

    @OneServiceMethod
    @Override
    public void setContacts(JSONObject jsonObject, @NotNull OneServiceCallback callback) {
        LogUtils.d(TAG, "setContacts");
        // jsonObject may be null when the caller sent no usable payload, and it is forwarded as
        // is.
        mContactsOneServiceProxy.setContacts(jsonObject, callback);
    }

    @OneServiceMethod
    @Override
    public void sync(@NotNull OneServiceCallback callback) {
        LogUtils.d(TAG, "sync");
        mContactsOneServiceProxy.sync(callback);
    }
}
