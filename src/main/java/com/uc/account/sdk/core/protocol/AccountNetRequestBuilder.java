/*
 * Preconfigures the network Builder for account API calls: POST to the configured access URL
 * through AccountNetClientFactory, parsing on a background thread, observer callbacks on the main
 * thread, and a processor that returns its input unchanged. parseByDefaultConvert installs a
 * converter that reads the response bytes as a string and parses it as JSON into the given class.
 */
package com.uc.account.sdk.core.protocol;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.net.AccountNetClientFactory;
import com.uc.account.sdk.base.thread.Threads;
import com.uc.base.net.core.Builder;
import com.uc.base.net.core.BytesConverter;
import com.uc.base.net.core.Converter;
import com.uc.base.net.core.IClientFactory;

import java.util.concurrent.Executor;

public class AccountNetRequestBuilder<R> extends Builder<R, R> {
    private static final String TAG = "AccountNetRequestBuilder";

    private IClientFactory mClientFactory;
    private Converter<R, R> mDefaultProcessor;
    private Executor mDefaultNetExecutor;
    private Executor mDefaultObserverExecutor;
    private BytesConverter<R> mDefaultByteConverter;
    @SuppressWarnings("rawtypes")
    private Class mResponseDataType;

    public AccountNetRequestBuilder() {
        mClientFactory = new AccountNetClientFactory();
        mDefaultProcessor = new Converter<R, R>() {
            @Override
            public R convert(R data) {
                return data;
            }
        };

        mDefaultNetExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                Threads.runInBackground(command);
            }
        };

        mDefaultObserverExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                Threads.runOnMainThread(command);
            }
        };
        mDefaultByteConverter = new BytesConverter<R>() {

            @Override
            @SuppressWarnings("unchecked")
            public R convert(byte[] bytes) {
                // A parse failure is logged with the raw text and returns null instead of throwing
                // out of the converter.
                String response = "";
                R r = null;
                try {
                    response = new String(bytes);
                    r = (R)JSON.parseObject(response, mResponseDataType);
                } catch (Exception e) {
                    AccountLogger.e(TAG, String.format("DefaultByteConverter exception, response:%s", response));
                }

                return r;
            }
        };

        // The config is read here, so each new builder picks up the current access URL.
        baseUrl(AccountSDK.getCurrentAccountSDKConfig().getAccessUrl()).processor(mDefaultProcessor)
                .parserInExecutor(mDefaultNetExecutor)
                .notifyInExecutor(mDefaultObserverExecutor)
                .client(mClientFactory)
                .method("POST");
    }


    /**
     * 去掉url末尾的 ?
     */
    @Override
    protected String buildUrl() {
        // Removes one trailing ?, so "x/api?" becomes "x/api", and a URL without it is returned
        // unchanged.
        String url = super.buildUrl();
        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * The class name is logged first, so a null class fails here; the return type is the base
     * Builder, so later chained calls use its methods.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Builder<R, R> parseByDefaultConvert(Class responseDataType) {
        AccountLogger.i(TAG, String.format("parseByDefaultConvert:%s", responseDataType.getName()));
        mResponseDataType = responseDataType;
        parser(mDefaultByteConverter);
        return this;
    }
}
