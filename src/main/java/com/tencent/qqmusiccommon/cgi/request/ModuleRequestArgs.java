/*
 * Collects module request items under string keys and turns them into a RequestArgs aimed at one
 * of the configured CGI endpoints. initDefault applies the default module and the converter's item
 * parcelable when an item is inserted, so defModule and withConverter must be called before put to
 * affect items. reqArgs sends signed requests to the musics CGI, and unsigned ones to musicw or
 * musicu. Instances come from get(), def() or a Parcel.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable;
import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRegisterListener;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.lordaren.cyclone.Cyclone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleRequestArgs implements Parcelable {
    public static final String TAG = "ModuleRequest#";

    /**
     * Concurrent map: null keys or items are rejected, and iteration order is unspecified, so
     * parcel order and listener order may vary. A second item under an existing key replaces the
     * first.
     */
    private final Map<String, ModuleRequestItem> mRequestMap = new ConcurrentHashMap<>();
    private String mDefaultModule = null;
    private boolean sign = false;
    @NonNull
    private MRConverter mrConverter = DefaultMRConverter.INSTANCE;

    @Deprecated
    public ModuleRequestArgs put(@NonNull String key, @NonNull ModuleRequestItem item) {
        initDefault(item);
        putItem(key, item);
        return this;
    }

    public RequestArgs reqArgs() {
        return reqArgs(false);
    }

    public int request(ModuleRespItemListener itemListener) {
        return reqArgs().request(itemListener);
    }

    public int request(ModuleRespListener listener) {
        return reqArgs().request(listener);
    }

    private ModuleRequestArgs() {
    }

    /**
     * The signing decision is made on each call, so items added after an earlier call can change
     * the endpoint. wnsOrCgi matters only on the unsigned path, where true selects musicwCgi.
     */
    public RequestArgs reqArgs(boolean wnsOrCgi) {
        RequestArgs args;
        final boolean http;
        if (sign || Cyclone.controller.signPolicy.needSign(mRequestMap)) {
            http = true;
        } else {
            http = false;
        }
        if (http) {
            args = cgi(Cyclone.config.musicsCgi).enableSign();
        } else {
            args = cgi(wnsOrCgi
                    ? Cyclone.config.musicwCgi
                    : Cyclone.config.musicuCgi);
        }
        return args;
    }

    /**
     * The number is appended to the item's key: if getKey() returns "K", sn 2 stores it under
     * "K2". This lets items with the same key coexist.
     */
    public ModuleRequestArgs put(int sn, @NonNull ModuleRequestItem item) {
        initDefault(item);
        putItem(item.getKey() + sn, item);
        return this;
    }

    public ModuleRequestArgs put(@NonNull ModuleRequestItem requestItem) {
        initDefault(requestItem);
        putItem(requestItem.getKey(), requestItem);
        return this;
    }


    public RequestArgs cgi(Cgi cgi) {
        return new RequestArgs(400, cgi).setModuleRequestArgs(this);
    }

    public boolean containsKey(@NonNull String key) {
        return mRequestMap.containsKey(key);
    }

    @NonNull
    public MRConverter converter() {
        return mrConverter;
    }

    @NonNull
    public String converterProtocol() {
        return mrConverter.protocolName;
    }

    public ModuleRequestArgs defModule(String defModule) {
        mDefaultModule = defModule;
        return this;
    }

    // region Parcel

    @NonNull
    public Map<String, ModuleRequestItem> map() {
        return mRequestMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count, then key and item pairs. The converter, default module and sign flag
        // are not written, so the rebuilt object is unsigned and uses the default converter, whose
        // field initializer runs before the Parcel constructor body.
        dest.writeInt(mRequestMap.size());
        for (Map.Entry<String, ModuleRequestItem> entry : mRequestMap.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeTo(dest, flags);
        }
    }

    private ModuleRequestArgs(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // The item is read even when its key is null, so the parcel position stays aligned for
            // the next entry.
            ModuleRequestItem requestItem = ModuleRequestItem.readFrom(in, mrConverter.reqItemParcelable);
            if (key != null) {
                mRequestMap.put(key, requestItem);
            }
        }
    }

    public static final Creator<ModuleRequestArgs> CREATOR = new Creator<ModuleRequestArgs>() {
        @Override
        public ModuleRequestArgs createFromParcel(Parcel source) {
            return new ModuleRequestArgs(source);
        }

        @Override
        public ModuleRequestArgs[] newArray(int size) {
            return new ModuleRequestArgs[size];
        }
    };

    public static ModuleRequestArgs get() {
        return new ModuleRequestArgs();
    }

    public static ModuleRequestArgs def(String defModule) {
        return get().defModule(defModule);
    }

    private void initDefault(ModuleRequestItem item) {
        // Only a null module is filled in; an item's own module is kept.
        if (item.module == null) {
            item.setModule(mDefaultModule);
        }
        // Converters are compared by protocol name. Items keep their own parcelable under the
        // default protocol, and under any other protocol they get the converter's instance if
        // theirs differs by identity.
        if (!mrConverter.protocolName.equals(DefaultMRConverter.INSTANCE.protocolName)) {
            AnyItemParcelable parcelable = item.getItemParcelable();
            AnyItemParcelable converterParcelable = mrConverter.reqItemParcelable;
            if (parcelable != converterParcelable) {
                item.setItemParcelable(converterParcelable);
            }
        }
    }

    /**
     * Merges every item's response listener into one ModuleRegisterListener and skips items
     * without one. It sends through reqArgs(), that is, the unsigned musicu path unless signing
     * applies.
     */
    public int registerRequest() {
        ModuleRegisterListener listener = new ModuleRegisterListener();
        for (ModuleRequestItem item : mRequestMap.values()) {
            if (item.respListener != null) {
                listener.addListener(item.respListener);
            }
        }
        return reqArgs().request(listener);
    }

    /**
     * Forces the signed musics path in reqArgs whatever the sign policy says.
     */
    public ModuleRequestArgs sign() {
        sign = true;
        return this;
    }

    public ModuleRequestArgs withConverter(@NonNull MRConverter converter) {
        mrConverter = converter;
        return this;
    }

    private void putItem(@NonNull String key, @NonNull ModuleRequestItem item) {
        mRequestMap.put(key, item);
    }

    // endregion
}
