/*
 * Uploads one contacts file to OSS. A fresh ContactStsRequest is given to
 * TransportClient.buildOssClientAsync. Once the client is ready, the file goes to the bucket and
 * key described by the model that request fetched. The local file is deleted only after a
 * successful upload. Upload failures are only logged, while a client build error also shows a
 * toast.
 */
package com.alibaba.wow.transport.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.transport.TransportClient;
import com.alibaba.wow.transport.util.TransLog;

import java.io.File;

public class ContactUploader {

    private final TransportClient transportClient;
    private final String TAG = "ContactUploader";
    /**
     * Keeps the last model across uploadFile calls. It is replaced only when the current request
     * has a model, so a ready client whose request fetched none reuses the earlier model.
     */
    private ContactOssModel ossModel;

    public ContactUploader() {
        transportClient = new TransportClient();
    }

    /**
     * 通讯录上传
     *
     * @param file 文件
     */
    public void uploadFile(final File file) {
        // file must be non-null, because its path is read here before any network work starts.
        TransLog.INSTANCE.log(TAG, "upload  file: " + file.getAbsolutePath());
        final ContactStsRequest stsRequest = new ContactStsRequest();
        transportClient.buildOssClientAsync(stsRequest, new TransportClient.ClientListener() {
            @Override
            public void onClientReady(@NonNull final OSS oss) {
                TransLog.INSTANCE.log(TAG, "onClientReady  oss: " + oss);
                if (stsRequest.getOssModel() != null) {
                    ossModel = stsRequest.getOssModel();
                }
                // With no model from this call or an earlier one, nothing is uploaded, and no log,
                // toast or callback reports it.
                if (ossModel != null) {
                    // The object key is path and objectName joined together. For example, path
                    // "a/" and objectName "b.txt" give "a/b.txt".
                    transportClient.upload(oss, ossModel.getBucketName(), file.getAbsolutePath(), ossModel.getPath() + ossModel.getObjectName(), new Callback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // The delete runs only on success, so after a failure the file stays
                            // on disk for a later call to upload again.
                            if (file.exists()) {
                                file.delete();
                            }
                            TransLog.INSTANCE.log(TAG, "onSuccess: " + response);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            TransLog.INSTANCE.log(TAG, "onFailure  errorCode: " + errorCode + "  errorMessage:" + errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onClientError(@Nullable String errCode, @Nullable String errMsg) {
                TransLog.INSTANCE.log(TAG, "errCode: " + errCode + "  errMsg:" + errMsg);
                // Only a client build error shows a toast. Upload failures are only written to
                // TransLog.
                ToastUtils.show("上传失败，请稍后再试");
            }
        });
    }

}
