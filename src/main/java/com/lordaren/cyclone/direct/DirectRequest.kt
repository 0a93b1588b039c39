/*
 * Performs raw HTTP POST exchanges over HttpURLConnection. The expected order of calls is
 * openConnection, then writeBody, then isSuccessCode on the status code, then readResponse. DrArgs
 * carries the URL, headers, timeout, compression flag and decryption settings that these steps
 * share.
 */
package com.lordaren.cyclone.direct

import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.JvmStatic

object DirectRequest {

    private const val DEFAULT_TIMEOUT = 10000
    private const val BUFFER_SIZE = 8192

    /**
     * connect
     */
    @JvmStatic
    @Throws(Exception::class)
    fun openConnection(args: DrArgs): HttpURLConnection {
        // The cast throws ClassCastException for a URL whose scheme does not yield an
        // HttpURLConnection.
        val httpConnection = URL(args.url).openConnection() as HttpURLConnection
        //must after openConnection and before connect.
        args.headers?.entries?.forEach {
            httpConnection.addRequestProperty(it.key, it.value)
        }
        // One timeout in milliseconds bounds both connecting and each read; it defaults to 10000.
        httpConnection.connectTimeout = args.timeout
        httpConnection.readTimeout = args.timeout
        httpConnection.doInput = true
        httpConnection.useCaches = false
        httpConnection.requestMethod = "POST"
        return httpConnection
    }

    /**
     * writeBody
     */
    @JvmStatic
    @Throws(Exception::class)
    fun writeBody(conn: HttpURLConnection, args: DrArgs, content: String) {
        // Output must be enabled before getOutputStream. Getting that stream starts the
        // connection, so headers and timeouts must already be set.
        conn.doOutput = true
        var data: DataOutputStream? = null
        try {
            data = DataOutputStream(conn.outputStream)
            // Uses the platform default charset; when compress is true, the bytes pass through
            // ZipUtils.compress before being written.
            val rawBody = content.toByteArray()
            data.write(if (args.compress) ZipUtils.compress(rawBody) else rawBody)
        } finally {
            closeQuietly(data)
        }
    }

    /**
     * readResponse
     */
    @JvmStatic
    @Throws(Exception::class)
    fun readResponse(conn: HttpURLConnection, args: DrArgs): String? {
        // On an HTTP error status getInputStream throws IOException, so the error body is read
        // instead. If errorStream is also null, the method returns null.
        val inputStream = try {
            conn.inputStream
        } catch (e: IOException) {
            conn.errorStream
        }
        var outputStream: ByteArrayOutputStream? = null
        inputStream ?: return null
        return try {
            outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(BUFFER_SIZE)
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            var len = inputStream.read(buffer)
            while (len != -1) {
                outputStream.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            var result = outputStream.toByteArray()
            // only these payload types need decoding
            when (args.encryptType) {
                // Only encrypt types 0 and 5 are decrypted with encryptKey. Any other value,
                // including the default -1, leaves the bytes as received.
                0, 5 -> {
                    result = CgiRequest.decryptData(result, args.encryptType, args.encryptKey)
                }
            }
            // Decoded with the platform default charset.
            String(result)
        } finally {
            closeQuietly(inputStream)
            closeQuietly(outputStream)
        }
    }

    /**
     * closeQuietly
     */
    @JvmStatic
    @Throws(IOException::class)
    fun closeQuietly(data: Closeable?) {
        data?.close()
    }

    /**
     * isSuccessCode
     */
    @JvmStatic
    fun isSuccessCode(statusCode: Int): Boolean {
        // Only the 2xx range succeeds; for example, 199 and 300 both fail.
        return statusCode in 200..299
    }

    /**
     * Mutable settings for one direct request; encryptKey is a val fixed at 0.
     */
    class DrArgs {
        var url: String? = null
        var headers: Map<String, String>? = null
        var timeout = DEFAULT_TIMEOUT
        var compress = false
        var encryptType = -1
        val encryptKey = 0
    }
}
