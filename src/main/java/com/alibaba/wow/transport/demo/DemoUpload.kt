/*
 * Sample uploads of a fixed local file through one shared TransportClient. The asynchronous path
 * builds an OSS client from a fresh DemoRequest and uploads once it is ready. The synchronous path
 * gets the client from buildOssClientSync, which declares InterruptedException, and uploads only
 * if that client is non-null. Both paths pass the name "app-remote-so" to upload and log results
 * through TransLog.
 */
package com.alibaba.wow.transport.demo

import com.alibaba.sdk.android.oss.OSS
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.transport.TransportClient
import com.alibaba.wow.transport.util.TransLog

object DemoUpload {

    /**
     * One TransportClient serves every call on this object.
     */
    private val client = TransportClient()

    private fun upload(localPath : String, remotePath: String, callback: Callback<String>) {
        val request = DemoRequest();
        // Each upload gets its own DemoRequest, so credentials are fetched anew per call.
        client.buildOssClientAsync(request, object : TransportClient.ClientListener {
            override fun onClientReady(oss: OSS) {
                request.model;
                client.upload(oss,
                    "app-remote-so",
                    localPath,
                    remotePath,
                    callback)
            }

            // Client-building failures reach the caller's callback the same way upload failures
            // do.
            override fun onClientError(errCode: String?, errMsg: String?) {
                callback.onFailure(errCode, errMsg)
            }

        })
    }

    @Throws(InterruptedException::class)
    private fun uploadSync(localPath: String, remotePath: String) {
        val request = DemoRequest();
        val oss = client.buildOssClientSync(request);
        // When no client is returned, nothing is uploaded and nothing is logged.
        oss?.also {
            client.upload(it, "app-remote-so", localPath, remotePath, object : Callback<String> {
                override fun onSuccess(value: String?) {
                    TransLog.info("DemoUpload", "upload sync success: $value")
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    TransLog.error("DemoUpload",
                        "upload sync failed: $errorCode, $errorMessage")
                }
            })
        }
    }

    @Throws(InterruptedException::class)
    fun uploadSyncSample() {
        uploadSync("/data/data/com.alibaba.wow/files/tlog_v9/com.alibaba.wow.mmap", "solid_test/solid2.mmp")
    }

    fun uploadTest() {
        upload("/data/data/com.alibaba.wow/files/tlog_v9/com.alibaba.wow.mmap",
            "solid-solid/solid.mmp",
            object : Callback<String> {
                override fun onSuccess(value: String?) {
                    TransLog.info("DemoUpload", "upload success: $value")
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    TransLog.error("DemoUpload",
                        "upload failed: $errorCode, $errorMessage")
                }
            })
    }
}
