/*
 * Turns a CommonResponse delivered through the OnResultListener stub into a typed ResponseBase
 * subclass and routes it to onSuccess or onFailure. onResult runs a fixed chain of checks: null
 * message, HTTP status, transport error, missing body, JSON parse, afterDeserialized validation,
 * business code and required data. Each failed check logs, calls onFailure and returns. Only a
 * response that passes every check reaches onSuccess. Subclasses supply both outcomes and may
 * override onRawData to see the body bytes.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tencent.qqmusic.component.log.Logger;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class CgiRequestCallback<T extends ResponseBase> extends OnResultListener.Stub {

    private final String TAG;

    /**
     * Passed to GsonHelper.fromBytes to choose the type the body is parsed into.
     */
    private final Class<T> responseClass;

    public CgiRequestCallback(String logTag, Class<T> clazz) {
        TAG = logTag;
        responseClass = clazz;
    }

    public CgiRequestCallback(Class<T> clazz) {
        // The log tag falls back to the simple name of this base class, not the subclass.
        this(CgiRequestCallback.class.getSimpleName(), clazz);
    }

    @Override
    public void onResult(CommonResponse respMsg) throws RemoteException {
        final Logger log = CycloneLog.logger;
        log.info(TAG, "[onResult] " + respMsg);
        if (respMsg == null) {
            log.error(TAG, "[onResult] http error! null respMsg!");
            onFailure(null, null);
            return;
        }

        final int statusCode = respMsg.statusCode;
        // Only 2xx passes; for example 304 or 500 fails with netResp set and no parsed response.
        if (statusCode < 200 || statusCode >= 300) {
            log.error(TAG, String.format(Locale.US, "[onResult] http status error! code: %d", statusCode));
            onFailure(respMsg, null);
            return;
        }

        final int errorCode = respMsg.errorCode;
        // A nonzero transport error fails the request even when the HTTP status was 2xx.
        if (errorCode != 0) {
            log.error(TAG, String.format(Locale.US, "[onResult] network error! code: %d, message: %s", errorCode, respMsg.errorMessage));
            onFailure(respMsg, null);
            return;
        }

        final byte[] data = respMsg.getData();
        if (data == null) {
            log.error(TAG, "[onResult] empty data!");
            onFailure(respMsg, null);
            return;
        }
        // onRawData gets the bytes before parsing, so it also runs for bodies that later fail to
        // parse or validate.
        onRawData(data);
        if (Cyclone.config.logEnabled) log.debug(TAG, "[onResult] data: " + GsonHelper.bytesToString(data));
        // The parser returning null is the only parse-failure signal checked here.
        final T response = GsonHelper.fromBytes(data, responseClass);
        if (response == null) {
            log.error(TAG, "[onResult] parse data error!");
            onFailure(respMsg, null);
            return;
        }
        // Extras are attached before afterDeserialized runs, so that hook already sees them.
        response.extra = respMsg.getExtras();
        try {
            response.afterDeserialized();
        } catch (ResponseInvalidException e) {
            CycloneLog.logger.error(TAG, "[onResult] response is invalid!", e);
            // A response that fails validation but carries code 0 is given 1200002, so the
            // response passed to onFailure never has the success code.
            if(response.code == 0) {
                response.code = 1200002;
            }
            onFailure(respMsg, response);
            return;
        }

        log.info(TAG, "[onResult] code:" + response.code);
        if (response.code != 0) {
            log.error(TAG, "[onResult] msg: " + response.getMessage());
            onFailure(respMsg, response);
            return;
        }

        // needData lets a response type require a payload; code 0 with null data still counts as
        // failure.
        if (response.needData() && response.data == null) {
            log.error(TAG, "[onResult] data is null!");
            onFailure(respMsg, response);
            return;
        }

        onSuccess(response);
    }

    /**
     * No-op by default; it is called on the binder callback thread that runs onResult.
     */
    protected void onRawData(byte[] data) {}

    protected abstract void onSuccess(@NonNull T response);

    /**
     * netResp is null only when the incoming message was null; response is non-null only for
     * failures found after parsing succeeded.
     */
    protected abstract void onFailure(@Nullable CommonResponse netResp, @Nullable T response);

    /**
     * Each call creates a new WeakReference, so two calls never return the same reference object.
     */
    public WeakReference<CgiRequestCallback<T>> getWeakReference() {
        return new WeakReference<>(this);
    }

    /**
     * Maps a JSON number 0 to false and 1 to true, and any other integer to null rather than
     * throwing.
     */
    private static class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            int flag = json.getAsInt();

            switch (flag) {
                case 0:
                    return false;
                case 1:
                    return true;
                default:
                    return null;
            }
        }
    }
}
