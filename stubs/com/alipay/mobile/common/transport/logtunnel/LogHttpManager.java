// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.logtunnel;

import android.content.Context;

import com.alipay.mobile.common.transport.http.HttpException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.IOException;

/** Sends log-tunnel requests with Apache HttpClient. */
public class LogHttpManager {
    public LogHttpManager(Context context) {
    }

    /** A transfer failure comes as an HttpException with code 0 and the cause's text. */
    public HttpResponse execute(HttpUriRequest request) throws HttpException {
        try {
            return HttpClientBuilder.create().build().execute(request);
        } catch (IOException e) {
            throw new HttpException(0, String.valueOf(e));
        }
    }
}
