/*
 * Supplies OSS upload credentials for the contact upload. It calls the upload-config network API
 * and adapts the ContactOssModel response to the ITransportRequest interface. acquireToken sends
 * the request, stores the response in ossModel and hands the adapted object to the callback, or
 * passes errors straight through. getOssModel returns that stored response, or null until a
 * success has arrived, so ContactUploader can read the bucket and path after the client is ready.
 */
package com.alibaba.wow.transport.contact;

import androidx.annotation.NonNull;

import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.transport.api.ITransportRequest;
import com.alibaba.wow.transport.api.StsRequestDelegate;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class ContactStsRequest implements StsRequestDelegate {

    private ContactOssModel ossModel;

    private static final String UPLOAD_CONFIG_API = "mtop.alibaba.genie.glassphonebookhsfservice.getphonebookuploadconfig";


    /**
     * Returns null for a null model, so a success that carries no body reaches onTokenReady as
     * null. Each getter reads the model again on every call rather than keeping its own copy of
     * the values.
     */
    private static ITransportRequest toTransportRequest(final ContactOssModel ossModel) {
        if (ossModel == null) {
            return null;
        }

        return  new ITransportRequest() {
            @Override
            @NonNull
            public String accessKeyId() {
                return ossModel.getCredentials().getAccessKeyId();
            }

            @Override
            @NonNull
            public String accessKeySecret() {
                return ossModel.getCredentials().getAccessKeySecret();
            }

            @Override
            @NonNull
            public String endpoint() {
                return ossModel.getEndpoint();
            }

            @Override
            public long expireAt() {
                // The string is parsed again on every call. A null or non-numeric timestamp is
                // logged and reported as 0.
                try {
                    return Long.parseLong(ossModel.getExpirationTimestamp());
                } catch (Exception e) {
                    TLog.loge("ContactUploader", "expirationTimestamp", e);
                }
                return 0L;
            }

            @Override
            @NonNull
            public String securityToken() {
                return ossModel.getCredentials().getSecurityToken();
            }
        };
    }

    @Override
    public void acquireToken(@NonNull final OnResult callback) {
        Map<String, Object> params = new HashMap<>();
        // Sends the current time in milliseconds, as a string, with every request.
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        Network.requestGet(UPLOAD_CONFIG_API, params, new Callback<ContactOssModel>() {
            @Override
            public void onSuccess(ContactOssModel response) {
                // Stored before the callback runs, so getOssModel already returns this response
                // inside onTokenReady and in anything it triggers.
                ossModel = response;
                callback.onTokenReady(toTransportRequest(response));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public ContactOssModel getOssModel() {
        return ossModel;
    }

}
