/*
 * Supplies OSS credentials on demand. acquireToken asks an MTOP service for an STS token and keeps
 * the response. It then passes onResult a request object whose key, secret, token and endpoint are
 * read from that response. The kept response stays readable through getResp, which is how callers
 * get the bucket name once a client is built.
 */
package com.alibaba.ailabs.tg.agismaster.agis.oss;

import androidx.annotation.NonNull;

import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.transport.api.ITransportRequest;
import com.alibaba.wow.transport.api.StsRequestDelegate;

public class OSSAITalkRequest implements StsRequestDelegate {

    private String ossPath;
    private String format;
    private OSSInfoBean mBean;

    public OSSAITalkRequest(String path, String format) {
        this.ossPath = path;
        this.format = format;
    }

    @Override
    public void acquireToken(@NonNull final OnResult onResult) {
        // The fixed arguments are userId 100, scene "ai_talk", action "GET_OBJECT" and expiration
        // "2"; only the file type and path vary per instance.
        Network.getService(OSSMTOPApi.class).deviceGetCommonProductDetail(100,
                "ai_talk",
                "GET_OBJECT",
                format,
                ossPath,
                "2")
                .enqueue(new Callback<OSSInfoBean>() {

                    @Override
                    public void onSuccess(final OSSInfoBean value) {
                        // Stored before onTokenReady, so getResp already returns this bean to
                        // anything that reacts to the token straight away.
                        mBean = value;
                        onResult.onTokenReady(new ITransportRequest() {
                            @NonNull
                            @Override
                            public String accessKeyId() {
                                return value.getAccessKeyId();
                            }

                            @NonNull
                            @Override
                            public String accessKeySecret() {
                                return value.getAccessKeySecret();
                            }

                            @Override
                            public long expireAt() {
                                // Returns a fixed value rather than one taken from the response.
                                return 100000000;
                            }

                            @NonNull
                            @Override
                            public String securityToken() {
                                return value.getSecurityToken();
                            }

                            @NonNull
                            @Override
                            public String endpoint() {
                                return value.getEndpoint();
                            }
                        });
                    }

                    // A failed call leaves mBean as it was and does not call onResult.
                    @Override
                    public void onFailure(final String code, final String message) {
                    }
                });
    }

    /**
     * Null until the first successful token call.
     */
    public OSSInfoBean getResp() {
        return mBean;
    }
}
