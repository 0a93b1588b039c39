package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;

/**
 * One module call of a merged module request: the module and method the server routes it to,
 * the request body and, optionally, the class its reply is parsed into.
 */
public class ModuleRequestItem {

    public String module;
    public String method;
    /** The request body in the item parcelable's form, a {@link JsonRequest} for JSON. */
    public Object request;
    /** The class the reply data is parsed into; null keeps the raw data. */
    @Nullable
    public Class<?> respClass;
    /** Gets this item's reply when the request is sent with registerRequest. */
    @Nullable
    public ModuleRespItemListener<Object> respListener;

    @Nullable
    private String alias;
    @NonNull
    private AnyItemParcelable itemParcelable = DefaultMRConverter.INSTANCE.reqItemParcelable;

    public static ModuleRequestItem get(String module, String method) {
        ModuleRequestItem item = new ModuleRequestItem();
        item.module = module;
        item.method = method;
        item.request = new JsonRequest();
        return item;
    }

    public ModuleRequestItem setModule(String module) {
        this.module = module;
        return this;
    }

    public ModuleRequestItem setMethod(String method) {
        this.method = method;
        return this;
    }

    public ModuleRequestItem setRequest(Object request) {
        this.request = request;
        return this;
    }

    /**
     * Sets the body from JSON text; text that is not a JSON object gives an empty body.
     */
    public ModuleRequestItem setParams(String json) {
        this.request = new JsonRequest(GsonHelper.parseJsonObjectOrNull(json));
        return this;
    }

    public ModuleRequestItem setRespClass(@Nullable Class<?> respClass) {
        this.respClass = respClass;
        return this;
    }

    public ModuleRequestItem setAlias(@Nullable String alias) {
        this.alias = alias;
        return this;
    }

    @Nullable
    public String getAlias() {
        return alias;
    }

    /** The key the item goes under in the request: "module.method". */
    @NonNull
    public String getKey() {
        return module + "." + method;
    }

    @NonNull
    public AnyItemParcelable getItemParcelable() {
        return itemParcelable;
    }

    public void setItemParcelable(@NonNull AnyItemParcelable itemParcelable) {
        this.itemParcelable = itemParcelable;
    }

    public void writeTo(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(method);
        dest.writeString(alias);
        itemParcelable.writeToParcel(dest, flags, request);
    }

    public static ModuleRequestItem readFrom(Parcel in, AnyItemParcelable parcelable) {
        ModuleRequestItem item = new ModuleRequestItem();
        item.module = in.readString();
        item.method = in.readString();
        item.alias = in.readString();
        item.itemParcelable = parcelable;
        item.request = parcelable.readFromParcel(in);
        return item;
    }

    @NonNull
    @Override
    public String toString() {
        return getKey() + ":" + (request == null ? "null" : itemParcelable.toString(request));
    }
}
