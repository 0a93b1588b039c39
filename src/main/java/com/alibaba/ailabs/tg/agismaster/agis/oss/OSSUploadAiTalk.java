/*
 * Uploads one local file to OSS in two asynchronous steps. First, a TransportClient builds an OSS
 * client from the credentials an OSSAITalkRequest fetches. Once that client is ready, the file
 * goes to the bucket named in the same request's response. Results are only logged; nothing is
 * returned to the caller.
 */
package com.alibaba.ailabs.tg.agismaster.agis.oss;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.transport.TransportClient;

public class OSSUploadAiTalk {
    private static final String TAG = "OSSUploadAiTalk";

    public static void upLoadFile(String localPath, final String remotePath, String format) {
        final TransportClient client = new TransportClient();
        final OSSAITalkRequest request = new OSSAITalkRequest(remotePath, format);
        client.buildOssClientAsync(request, new TransportClient.ClientListener() {
            @Override
            public void onClientReady(@NonNull final OSS oss) {
                // Reads the response the request stored while fetching its token, which supplies
                // the bucket name.
                final OSSInfoBean bean = request.getResp();
                LogUtils.d(TAG, "onClientReady bean = " + bean.toString());
                // Exceptions thrown while starting the upload are caught and logged with the
                // remote path, so they never reach the client listener.
                try {
                    client.upload(oss, bean.getBucketName(), localPath, remotePath, new Callback<String>() {
                        @Override
                        public void onSuccess(String str) {
                            LogUtils.w(TAG, "onSuccess value = " + str);
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            LogUtils.e(TAG, "onFailure value = " + msg + " remotePath = " + remotePath);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "upload large img fail remotePath = " + remotePath);
                }
            }

            @Override
            public void onClientError(@Nullable String code, @Nullable String msg) {
            }
        });
    }
}
