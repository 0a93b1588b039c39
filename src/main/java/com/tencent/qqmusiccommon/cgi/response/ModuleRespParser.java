package com.tencent.qqmusiccommon.cgi.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;

/**
 * Parses the body of a module reply with the response converter of the request's protocol.
 */
public final class ModuleRespParser {

    private ModuleRespParser() {
    }

    /**
     * Null for an empty body or one the converter cannot read.
     */
    @Nullable
    public static ModuleResp parse(@Nullable byte[] data, @NonNull ModuleRequestArgs requestArgs) {
        if (data == null || data.length == 0) {
            return null;
        }
        return requestArgs.converter().respConverter.decodeResponse(data, requestArgs);
    }
}
