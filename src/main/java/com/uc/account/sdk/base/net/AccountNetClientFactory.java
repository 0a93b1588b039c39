/*
 * Produces AccountNetClientImpl instances preset with 15-second connect and read timeouts and with
 * plain-text and gzip header values. Every client that the net core builds through this factory
 * gets the same transport settings. Callers still set the URL, method and body on the returned
 * client.
 */
package com.uc.account.sdk.base.net;

import com.uc.base.net.core.IClient;
import com.uc.base.net.core.IClientFactory;
import com.uc.base.net.core.INetListener;

public class AccountNetClientFactory implements IClientFactory {

    /**
     * Milliseconds, which the client passes on to HttpURLConnection; 15000 is 15 seconds.
     */
    private static final int CONNECTION_TIMEOUT = 15000;
    private static final int RECEIVE_TIMEOUT = 15000;

    @Override
    public IClient createClient(INetListener listener) {
        IClient client = new AccountNetClientImpl(listener);
        client.setConnectionTimeout(CONNECTION_TIMEOUT);
        client.setSocketTimeout(RECEIVE_TIMEOUT);
        client.setContentType(AccountNetConst.HTTP_REQUEST_PROPERTY_CONTENT_TYPE_VALUE);
        client.setAcceptEncoding(AccountNetConst.HTTP_REQUEST_PROPERTY_ACCEPT_ENCODING_VALUE);
        client.setContentEncoding(AccountNetConst.HTTP_REQUEST_PROPERTY_CONTENT_ENCODING_VALUE);
        return client;
    }
}
