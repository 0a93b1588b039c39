/*
 * Performs one blocking HTTP exchange with HttpURLConnection, using the settings stored by the
 * setters, and reports the outcome to an INetListener through Threads.runOnMainThread. For any
 * method other than GET, send writes the body. A status callback is posted for every response. On
 * HTTP 200 the whole response is read, Base64-decoded and passed through PlatformInnerAPI.decrypt
 * before onHttpBodyReceived gets it. Other codes go to onHttpError, and any exception becomes an
 * onHttpError with code 500. Because send reads the fields as it runs, all setters must be called
 * before it.
 */
package com.uc.account.sdk.base.net;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.thread.Threads;
import com.uc.base.net.core.IClient;
import com.uc.base.net.core.INetListener;
import com.uc.platform.base.PlatformInnerAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AccountNetClientImpl implements IClient {

    private static final String TAG = "AccountNetClientImpl";

    /**
     * Request settings: the setters write them and send reads them; nothing guards them against
     * concurrent use.
     */
    private String mUrl;
    private String mMethod;
    private byte[] mBody;
    private String mContentType;
    private String mContentEncoding;
    private String mAcceptEncoding;
    /**
     * Milliseconds, handed straight to HttpURLConnection, where zero means waiting without limit.
     */
    private int mConnectionTimeout;
    private int mSocketTimeout;
    private String mMetricsTag;
    private INetListener mNetListener;
    private HttpURLConnection mHttpURLConnection;

    public AccountNetClientImpl(INetListener listener) {
        this.mNetListener = listener;
    }

    /**
     * Reads the stream to its end in chunks of up to 65535 bytes and returns everything read; the
     * stream is left open for the caller to close.
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[0xFFFF];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Runs on the calling thread and blocks until the response is read or fails; only the listener
     * callbacks are moved to the main thread.
     */
    @Override
    public void send() {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection httpConn = null;

        try {
            final URL url = new URL(mUrl);
            httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setConnectTimeout(mConnectionTimeout);
            httpConn.setReadTimeout(mSocketTimeout);
            httpConn.setRequestProperty(AccountNetConst.HTTP_REQUEST_PROPERTY_CONTENT_TYPE, mContentType);
            httpConn.setRequestProperty(AccountNetConst.HTTP_REQUEST_PROPERTY_CONTENT_ENCODING, mContentEncoding);
            httpConn.setRequestProperty(AccountNetConst.HTTP_REQUEST_PROPERTY_ACCEPT_CHARSET, AccountNetConst.HTTP_REQUEST_PROPERTY_ACCEPT_CHARSET_VALUE);
            httpConn.setRequestMethod(mMethod);
            // Any method other than exactly "GET" enables output, so the body can be written.
            if (!TextUtils.equals(mMethod, "GET")) {
                httpConn.setDoOutput(true);
            }
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);

            // The output stream is opened only when output was enabled, so a GET request never
            // writes mBody even if one was set.
            if (httpConn.getDoOutput()) {
                outputStream = httpConn.getOutputStream();
            }
            if (mBody != null && outputStream != null) {
                outputStream.write(mBody);
            }
            // only the sizes of body and response are logged, their content may hold credentials
            AccountLogger.i(TAG, String.format("request send: url:{%s}, method:{%s}, body length:{%d}", mUrl, mMethod, mBody == null ? 0 : mBody.length));
            httpConn.connect();
            final int responseCode = httpConn.getResponseCode();
            final String responseMessage = httpConn.getResponseMessage();
            AccountLogger.i(TAG, String.format("request response: responseCode:{%d}, responseMessage:{%s}", responseCode, responseMessage));
            // The status line is posted first, ahead of the body or error callback, for every
            // response that returns a code.
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mNetListener.onHttpStatusMessage(url.getProtocol(), responseCode, responseMessage);
                }
            });
            // Only 200 counts as success; other 2xx codes, such as 204, are reported through
            // onHttpError.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpConn.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[0xFFFF];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                // The response text is built in the platform default charset, Base64-decoded, then
                // decrypted; the listener receives the decrypted bytes, not the raw response.
                final byte[] responseData = PlatformInnerAPI.decrypt(android.util.Base64.decode(new String(byteArrayOutputStream.toByteArray()), Base64.NO_WRAP));
                AccountLogger.i(TAG, String.format("request response: responseData length:{%d}", responseData == null ? 0 : responseData.length));
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mNetListener.onHttpBodyReceived(responseData, responseData.length);
                    }
                });
                byteArrayOutputStream.close();
            } else {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mNetListener.onHttpError(responseCode, responseMessage);
                    }
                });
            }
        } catch (Exception e) {
            // Bad URLs, connect or read failures and decode errors all end here and become a
            // synthetic 500 with the message "client exception", so the code alone cannot tell
            // them apart from a server 500.
            AccountLogger.e(TAG, "send request exception", e);
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mNetListener.onHttpError(500, "client exception");
                }
            });
        } finally {
            // Streams are closed before the connection is dropped; a failure while closing is only
            // logged, and no listener callback follows it.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            } catch (Exception e) {
                AccountLogger.e(TAG, "final request exception", e);
            }
        }
    }

    @Override
    public void setAcceptEncoding(String encoding) {
        mAcceptEncoding = encoding;
    }

    /**
     * Keeps the array reference as given; its contents at the time send runs are what gets
     * written.
     */
    @Override
    public void setBodyProvider(byte[] body) {
        mBody = body;
    }

    @Override
    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    @Override
    public void setContentEncoding(String encoding) {
        mContentEncoding = encoding;
    }

    @Override
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public void setMethod(String method) {
        mMethod = method;
    }

    @Override
    public void setMetricsTAG(String metricsTag) {
        mMetricsTag = metricsTag;
    }

    @Override
    public void setRequestUrl(String url) {
        mUrl = url;
    }

    @Override
    public void setSocketTimeout(int socketTimeout) {
        mSocketTimeout = socketTimeout;
    }
}
