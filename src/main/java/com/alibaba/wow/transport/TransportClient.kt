/*
 * Builds an OSS client authorized by STS tokens and uploads local files through it.
 * buildOssClientAsync runs on a background scope shared by all instances. It requests a token from
 * the delegate when none is cached and reuses the cached client while that token is unexpired.
 * Otherwise it fetches a fresh token and either creates the client or swaps the client's
 * credentials. buildOssClientSync blocks until that path reports back, and every build call reads
 * and writes the two cached fields.
 */
package com.alibaba.wow.transport

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.transport.api.ITransportRequest
import com.alibaba.wow.transport.api.StsRequestDelegate
import com.alibaba.wow.transport.util.TransLog
import com.alibaba.wow.transport.util.isExpired
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class TransportClient {

    /**
     * Created on the first successful build and afterwards only given new credentials in place.
     * buildOssClientSync overwrites it with null when a build fails, so the next build creates a
     * new client.
     */
    private var ossClient: OSS? = null
    /**
     * Last token returned by the delegate. It is null before the first request and again after any
     * failed request.
     */
    private var stsCache: ITransportRequest? = null

    interface ClientListener {
        fun onClientReady(oss: OSS)
        fun onClientError(errCode: String?, errMsg: String?)
    }

    companion object {
        const val TAG = "TransportClient"
        /**
         * The SupervisorJob keeps one failing build from cancelling the scope, so later builds can
         * still launch on it.
         */
        private val createScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        /**
         * Uses the token's endpoint and its three credential values with the application context.
         * No cache is involved, so each call returns a new client.
         */
        fun createOssClient(request: ITransportRequest): OSS {
            val provider = OSSStsTokenCredentialProvider(
                request.accessKeyId(),
                request.accessKeySecret(),
                request.securityToken()
            )
            return OSSClient(WowApp.application, request.endpoint(), provider)
        }
    }

    /**
     * Turns the callback-style delegate into a suspend call. onError resumes with null, so callers
     * only need a null check. If the delegate never calls back, the coroutine stays suspended.
     */
    private suspend fun requestTokenSync(request: StsRequestDelegate) =
        suspendCancellableCoroutine<ITransportRequest?> { task ->
            request.acquireToken(object : StsRequestDelegate.OnResult {
                override fun onTokenReady(token: ITransportRequest?) {
                    TransLog.info(TAG, "request token success: $token")
                    task.resume(token)
                }

                override fun onError(errCode: String?, errMsg: String?) {
                    TransLog.error(TAG, "request token failed: $errCode, $errMsg")
                    task.resume(null)
                }
            })
        }

    /**
     * Does nothing until a client exists, because the call is made through the nullable field.
     */
    private fun updateCredentialProvider(request: ITransportRequest) {
        val provider = OSSStsTokenCredentialProvider(
            request.accessKeyId(),
            request.accessKeySecret(),
            request.securityToken()
        )
        ossClient?.updateCredentialProvider(provider)
    }

    fun buildOssClientAsync(requestWrapper: StsRequestDelegate, whenReady: ClientListener) {
        // An exception thrown inside the block, for example while creating the client, reaches the
        // listener as code "-1" with the exception message. The listener runs on a
        // Default-dispatcher thread.
        createScope.launch(CoroutineExceptionHandler { _, exception ->
            TransLog.error(TAG, "buildOssClientAsync error: $exception")
            whenReady.onClientError("-1", exception.message)
        }) {
            // let's get cache first
            if (stsCache == null) {
                TransLog.info(TAG, "stsCache is null, start to request delegate")
                stsCache = requestTokenSync(requestWrapper)
                TransLog.info(TAG, "stsCache is $stsCache")
            }
            if (stsCache == null) {
                TransLog.error(TAG, "stsCache is null, request token failed")
                whenReady.onClientError("-1", "request token failed")
                return@launch
            }
            // expired?
            if (stsCache?.isExpired() == false) {
                TransLog.info(TAG, "stsCache is not expired, will use cache: $stsCache")
                // not expired, go
                if (ossClient == null) {
                    TransLog.info(TAG, "ossCache is null, will build oss client")
                    ossClient = createOssClient(stsCache!!)
                }
                whenReady.onClientReady(ossClient!!)
                return@launch
            }
            // here means the ITransportRequest is expired
            TransLog.info(TAG, "stsCache expired, will request delegate")
            // A failed refresh leaves the cache null, so the next build starts by requesting a
            // token again.
            stsCache = requestTokenSync(requestWrapper)
            if (stsCache == null) {
                TransLog.error(TAG, "stsCache is null, request token failed")
                whenReady.onClientError("-1", "request token failed")
                return@launch
            }
            // ok, means we got the necessary value
            if (ossClient == null) {
                TransLog.error(
                    TAG, "build ossClient with ak: ${
                    stsCache?.accessKeyId()
                    }"
                )
                ossClient = createOssClient(stsCache!!)
            } else {
                // update
                TransLog.error(
                    TAG, "update ossClient with ak: ${
                    stsCache?.accessKeyId()
                    }"
                )
                updateCredentialProvider(stsCache!!)
            }
            TransLog.info(TAG, "build oss client succeed! you got: $ossClient")
            whenReady.onClientReady(ossClient!!)
        }
    }

    /**
     * Blocks the calling thread for the whole token request and client build. The client, or null
     * on error, is stored in the shared field and returned.
     */
    fun buildOssClientSync(requestWrapper: StsRequestDelegate): OSS? {
        runBlocking {
            val oss = suspendCancellableCoroutine<OSS?> {
                buildOssClientAsync(requestWrapper, object : ClientListener {
                    override fun onClientReady(oss: OSS) {
                        it.resume(oss)
                    }

                    override fun onClientError(errCode: String?, errMsg: String?) {
                        it.resume(null)
                    }
                })
            }
            ossClient = oss
        }
        return ossClient
    }

    /**
     * Passes a null callback, so the caller never learns whether the upload succeeded.
     */
    fun uploadFile(oss: OSS, bucketName: String?, localPath: String?, remotePath: String?) {
        oss.asyncPutObject(PutObjectRequest(bucketName, remotePath, localPath), null)
    }

    fun uploadFileWithCallback(
            oss: OSS,
            bucketName: String?,
            localPath: String?,
            remotePath: String?,
            callback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    ) {
        oss.asyncPutObject(PutObjectRequest(bucketName, remotePath, localPath), callback)
    }

    fun upload(
            oss: OSS,
            bucketName: String?,
            localPath: String?,
            remotePath: String?,
            callback: Callback<String>
    ) {
        // The SDK request takes its arguments in the order bucket, remote key, local path, which
        // differs from this method's parameter order.
        oss.asyncPutObject(PutObjectRequest(bucketName, remotePath, localPath), object :
                OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // On success the callback receives the object key, which is the remotePath passed
                // in.
                callback.onSuccess(request?.objectKey)
            }

            override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
            ) {
                // Either message may be null, depending on whether the failure came from the
                // client side or the service.
                callback.onFailure(clientException?.message, serviceException?.message)
            }
        })
    }
}
