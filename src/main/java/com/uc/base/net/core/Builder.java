/*
 * Fluent builder that accumulates request settings in fields, with each setter returning this for
 * chaining. build() passes every field, plus the URL from buildUrl(), into a new Request, so unset
 * settings arrive there as null. The constructor installs the shared default request policy. Query
 * pairs added through appendUrlParam are joined onto the base URL only when the URL is built, so
 * setters may be called in any order except appendBaseUrl, which needs a base URL first.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * <pre>
 * 请求Request构建者，使用建造者模式，使用者通过此类提供的api创建一个请求对象Request
 * 同时此类中的一些属性提供默认的实现，使用者可以不必每次都提供。
 * </pre>
 *
 * @param <N>
 *             网络解析出的数据类型
 * @param <R>
 *             请求返回数据类型
 */
public class Builder<N, R> {

    /**
     * This field is public and mutable, and each Builder created afterwards picks up whatever
     * instance it holds at construction time.
     */
    public static IRequestPolicy DEFAULT_REQUEST_POLICY = new DefaultRequestPolicy();

    /**
     * 请求参数
     */
    private List<Object> mParams;

    /**
     * 后缀参数
     */
    private StringBuilder mUrlParams;

    /**
     * 请求基础url
     */
    private String mBaseUrl;

    /**
     * 请求方式：get post等
     */
    private String mMethod;

    /**
     * 请求body体
     */
    private byte[] mBody;

    /**
     * 网络请求响应的byte[](bodyData),在此解析成对象。 此对象需要在数据层二次处理转换成指定对象
     */
    private BytesConverter<N> mNetParser;

    /**
     * 数据处理器，将解析出来的对象进行再加工<br>
     * Parser中解析的数据对象是网络请求所定义的对象，此处可以将此对象转换成想要的UI对象
     */
    private Converter<N, R> mDataProcessor;

    /**
     * 请求的网络协议类
     */
    private IClientFactory mClientFactory;

    /**
     * 网络请求的监听器
     */
    private NetListener<R> mNetListener;

    /**
     * 网络请求body的加密
     */
    private BodyEncrypt mBodyEncrypt;

    /**
     * 响应数据的解密
     */
    private Decoder mDecoder = null;

    /**
     * 请求回调对象
     */
    private List<Observer<R>> mObserverList;

    /**
     * 请求tag对象，标识此请求，可用来区分请求
     */
    private Object mTag;

    /**
     * 请求策略
     */
    private IRequestPolicy mRequestPolicy;

    /**
     * 网络请求线程
     */
    private Executor mNetExecutor;

    /**
     * 数据处理线程
     */
    private Executor mDataExecutor;

    /**
     * 观察者对象执行器
     */
    private Executor mObserverExecutor;

    /**
     * 构造构建类，使用默认的请求策略
     */
    public Builder() {

        requestPolicy(DEFAULT_REQUEST_POLICY);
    }

    /**
     * 添加观察者，可添加多个
     *
     * @param observer
     * @return
     */
    public Builder<N, R> addObserver(Observer<R> observer) {
        // A null observer fails here, when it is added, rather than later when observers are
        // notified.
        if (observer == null) {
            throw new RuntimeException("Observer is null");
        }
        if (mObserverList == null) {
            mObserverList = new ArrayList<Observer<R>>();
        }
        mObserverList.add(observer);
        return this;
    }

    /**
     * 将url增加后缀字符，一般为直接将此字符串拼接的baseurl之后。<br>
     * 使用时注意/等字符的添加
     *
     * @param append
     * @return
     */
    public Builder<N, R> appendBaseUrl(String append) {
        if (mBaseUrl != null) {
            mBaseUrl += append;
        }
        return this;
    }

    /**
     * 添加请求参数，可添加多个参数
     *
     * @param params
     * @return
     */
    public Builder<N, R> appendParam(Object... params) {
        if (mParams == null) {
            mParams = new ArrayList<Object>();
        }
        // The varargs elements are added one by one in call order, and repeated calls keep
        // extending the same list.
        for (Object param : params) {
            mParams.add(param);
        }
        return this;
    }

    /**
     * 给url添加参数
     *
     * @param name
     * @param value
     * @return
     */
    public Builder<N, R> appendUrlParam(String name, String value) {
        if (mUrlParams == null) {
            mUrlParams = new StringBuilder();
        }
        // Every pair is prefixed with "&", and buildUrl strips the leading one. Names and values
        // are appended without URL encoding.
        mUrlParams.append("&").append(name).append("=").append(value);
        return this;
    }

    /**
     * 给url添加参数
     *
     * @param name
     * @param value
     * @return
     */
    public Builder<N, R> appendUrlParam(String name, int value) {
        if (mUrlParams == null) {
            mUrlParams = new StringBuilder();
        }
        // Same format as the String overload; the number is appended in decimal.
        mUrlParams.append("&").append(name).append("=").append(value);
        return this;
    }

    /**
     * 给url添加参数
     *
     * @param name
     * @param value
     * @return
     */
    public Builder<N, R> appendUrlParam(String name, long value) {
        if (mUrlParams == null) {
            mUrlParams = new StringBuilder();
        }
        // Same format as the String overload; the number is appended in decimal.
        mUrlParams.append("&").append(name).append("=").append(value);
        return this;
    }

    /**
     * 设置请求的基础url
     *
     * @param baseUrl
     * @return
     */
    public Builder<N, R> baseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    /**
     * POST请求时，提供请求的body数据
     *
     * @param body
     * @return
     */
    public Builder<N, R> body(byte[] body) {
        mBody = body;
        return this;
    }

    /**
     * POST请求时,提供请求body体数据加密
     *
     * @param bodyEncrypt
     * @return
     */
    public Builder<N, R> bodyEncrypt(BodyEncrypt bodyEncrypt) {
        this.mBodyEncrypt = bodyEncrypt;
        return this;
    }

    /**
     * 构建请求对象
     *
     * @return
     */
    public Request<N, R> build() {
        // buildUrl() runs at build time, so the URL reflects every setter called before build and
        // any subclass override of buildUrl.
        return new Request<N, R>(buildUrl(), mMethod, mBody, mParams, mClientFactory, mNetExecutor, mNetParser,
                mDataExecutor, mDataProcessor, mObserverExecutor, mNetListener, mObserverList, mTag, mRequestPolicy,
                mDecoder,mBodyEncrypt);
    }

    /**
     * url拼接，将baseurl和UrlParams拼接上，作为配置的全局请求链接
     *
     * @return
     */
    protected String buildUrl() {
        String url = mBaseUrl;
        if (!url.endsWith("?")) {
            url += "?";
        }
        if (mUrlParams == null) {
            return url;
        }
        String toString = mUrlParams.toString();
        // This removes the "&" that the first appendUrlParam call placed before its pair.
        if (toString.startsWith("&")) {
            toString = toString.substring(1);
        }
        return url += toString;
    }

    /**
     * 设置执行网络请求的客户端工厂
     *
     * @param client
     * @return
     */
    public Builder<N, R> client(IClientFactory client) {
        mClientFactory = client;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Builder<N, R> method(String method) {
        mMethod = method;
        return this;
    }

    /**
     * 请求状态和错误监听
     *
     * @param listener
     * @return
     */
    public Builder<N, R> netListener(NetListener<R> listener) {
        mNetListener = listener;
        return this;
    }

    /**
     * 设置对象观察者的执行器
     *
     * @param executor
     * @return
     */
    public Builder<N, R> notifyInExecutor(Executor executor) {
        mObserverExecutor = executor;
        return this;
    }

    /**
     * 网络请求需要设置一个解析对象，使用{@link BytesConverter}
     */
    public Builder<N, R> parser(BytesConverter<N> parser) {
        mNetParser = parser;
        return this;
    }

    /**
     * 设置网络请求和数据解析执行器
     *
     * @param executor
     * @return
     */
    public Builder<N, R> parserInExecutor(Executor executor) {
        mNetExecutor = executor;
        return this;
    }

    /**
     * 设置网络数据处理线程
     *
     * @param executor
     * @return
     */
    public Builder<N, R> processInExecutor(Executor executor) {
        mDataExecutor = executor;
        return this;
    }

    /**
     * 网络响应数据处理器
     *
     * @param processor
     * @return
     */
    public Builder<N, R> processor(Converter<N, R> processor) {
        mDataProcessor = processor;
        return this;
    }

    /**
     * 设置请求策略
     *
     * @param policy
     * @return
     */
    public Builder<N, R> requestPolicy(IRequestPolicy policy) {
        mRequestPolicy = policy;
        return this;
    }

    /**
     * 为请求设置一个解密对象
     *
     * @param decoder
     * @return
     */
    public Builder<N, R> setDecoder(Decoder decoder) {
        mDecoder = decoder;
        return this;
    }

    /**
     * 设置请求的tag对象
     *
     * @param tag
     * @return
     */
    public Builder<N, R> setTag(Object tag) {
        mTag = tag;
        return this;
    }
}
