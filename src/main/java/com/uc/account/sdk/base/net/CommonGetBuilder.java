/*
 * Configures a net-core Builder for GET requests and parses the response bytes as JSON with
 * fastjson into the class given to the constructor. Parsing and notification both run on executors
 * that hand work to Threads.runInBackground. The processor step returns the parsed object
 * unchanged, and clients come from AccountNetClientFactory.
 */
package com.uc.account.sdk.base.net;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.thread.Threads;
import com.uc.base.net.core.Builder;
import com.uc.base.net.core.BytesConverter;
import com.uc.base.net.core.Converter;
import com.uc.base.net.core.IClientFactory;

import java.util.concurrent.Executor;

public class CommonGetBuilder<R> extends Builder<R, R> {

    private IClientFactory mClientFactory = new AccountNetClientFactory();
    private Converter<R, R> mDefaultProcessor = new Converter<R, R>() {

        @Override
        public R convert(R r) {
            return r;
        }
    };

    private Executor mDefaultNetExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            Threads.runInBackground(command);
        }
    };

    private Executor mDefaultObserverExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            Threads.runOnMainThread(command);
        }
    };


    /**
     * Field initializers, including mDefaultByteConverter declared further down, run before this
     * body, so every default passed to the builder here is already non-null.
     */
    public CommonGetBuilder(Class responseDataType) {
        this.mResponseDataType = responseDataType;
        parser(mDefaultByteConverter).processor(mDefaultProcessor)
                .parserInExecutor(mDefaultNetExecutor)
                .notifyInExecutor(mDefaultNetExecutor).client(mClientFactory).method("GET");
    }

    private static final String TAG = "AccountNetRequestBuilder";
    private Class mResponseDataType;
    private BytesConverter<R> mDefaultByteConverter = new BytesConverter<R>() {
        @Override
        public R convert(byte[] bytes) {
            // If bytes is null, new String throws and the catch logs an empty response; any parse
            // failure likewise makes this return null.
            String desData = "";
            try {
                desData = new String(bytes);
                // The cast to R is unchecked, so a type that does not match R fails only where the
                // caller uses the result.
                R result = (R)JSON.parseObject(desData, mResponseDataType);
                return result;
            } catch (Exception e) {
                AccountLogger.e(TAG, String.format("DefaultByteConverter exception, response:%s", desData));
            }
            return null;
        }
    };


    /**
     * Removes at most one trailing "?"; for example "a/b?" becomes "a/b", while a URL that already
     * carries parameters keeps its form.
     */
    @Override
    protected String buildUrl() {
        String url = super.buildUrl();
        // drop a trailing "?" left when there are no query parameters
        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
