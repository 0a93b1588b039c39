/*
 * Reads typed items out of a ModuleResp by the key "module.method". parseItem returns null unless
 * the item exists, has code 0 and non-null data, and carries a converter. parseItemFromResponse
 * adds null checks on the response and its moduleResp.
 */
package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.converter.base.MRResponseItemConverter;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;

public final class ModuleRequestHelper {

    @Nullable
    public static <T> T parseItem(@NonNull ModuleResp moduleResp, String module, String method, Class<T> cls) {
        // For example, module "m" and method "f" look up key "m.f".
        final ModuleResp.ModuleItemResp itemResp = moduleResp.get(joinKey(module, method));
        if (!isSuccess(itemResp)) return null;
        final MRResponseItemConverter<Object> converter = itemResp.getConverter();
        if (converter == null) return null;
        return converter.convert(itemResp.getData(), cls);
    }

    @Nullable
    public static <T> T parseItemFromResponse(@Nullable CommonResponse response, String module, String method, Class<T> cls) {
        if (response != null && response.moduleResp != null) {
            return parseItem(response.moduleResp, module, method, cls);
        }
        return null;
    }

    @Deprecated
    public static JsonObject getJsonItem(ModuleResp moduleResp, String module, String method) {
        // The code is not checked here, so the data of a failed item is still returned if it is a
        // JsonObject.
        ModuleResp.ModuleItemResp itemResp = moduleResp.get(joinKey(module, method));
        if (itemResp == null) return null;
        Object data = itemResp.getData();
        return data instanceof JsonObject
                ? (JsonObject) data
                : null;
    }

    public static String joinKey(String module, String method) {
        // String concatenation turns a null part into "null", so a null module gives "null.f".
        return module + "." + method;
    }

    public static boolean isSuccess(@Nullable ModuleResp.ModuleItemResp itemResp) {
        return itemResp != null && itemResp.code == 0 && itemResp.getData() != null;
    }
}
