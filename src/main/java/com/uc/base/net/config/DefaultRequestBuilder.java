/*
 * Abstract Builder that pre-wires defaults. Parsing runs on the Threads background pool, callbacks
 * are posted to the main thread, and the processor passes the parsed object through unchanged. It
 * also installs DefaultNetListener and a DefaultClientFactory unless one is supplied.
 * parseByDefaultConvert records a target class and installs a fastjson converter that maps
 * response bytes to that class. buildUrl runs the inherited URL through the IParamsExpander and
 * then encodes spaces. The three constructors differ only in where the base URL and client factory
 * come from.
 */
package com.uc.base.net.config;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.core.Builder;
import com.uc.base.net.core.BytesConverter;
import com.uc.base.net.core.Converter;
import com.uc.base.net.core.IClientFactory;
import com.uc.base.net.core.NetListener;

import java.util.concurrent.Executor;

/**
 * 默认的请求Builder，帮用户实现了一些请求的默认数据
 * 具体见方法及属性注释
 *
 * @param <R>
 */
public abstract class DefaultRequestBuilder<R> extends Builder<R, R>{
	private static final String TAG = "DefaultRequestBuilder";
	/**
	 * 默认的网络请求客户端工厂类
	 */
	protected IClientFactory mDefaultClientFactory = new DefaultClientFactory();

	/**
	 * 全局的参数扩展器，此处可以实现对参数增加、修改或删除操作
	 */
	protected IParamsExpander mExpander = new IParamsExpander(){
		@Override
		public String generateParamFromUrl(String paramUrl) {
			return paramUrl;
		}
	};

	/**
	 * 网络数据请求后解析执行的线程池
	 */
	protected Executor mDefaultNetExecutor = new Executor() {
		@Override
		public void execute(Runnable runnable) {
			Threads.execute(runnable);
		}
	};
	/**
	 * 网络数据返回后进行回调的执行器
	 */
	protected Executor mDefaultObserverExecutor = new  Executor() {

		@Override
		public void execute(Runnable runnable) {
			Threads.runOnMainThread(runnable);
		}
	};

	/**
	 * 网络响应数据处理完给接口调用方回调结果的转换器Processor，默认直接返回解析出的响应对象
	 */
	private Converter<R, R> mDefaultProcessor = new Converter<R, R>() {
		@Override
		public R convert(R r) {
			return r;
		}
	};

	/**
	 * 统一默认的监听器
	 */
	private NetListener<R> mNetListener = new DefaultNetListener<R>();

	/**
	 * 接口返回数据类型
	 */
	private Class<R> mResponseDataType;

	/**
	 * 默认的byte[]->Object的转换器，在响应数据体中使用。
	 * 主要处理流程： 从网络返回的byte[]数据(一般为JSON数据)，通过fastJson转换为指定的mResponseDataType格式数据。
	 */
	private BytesConverter<R> mDefaultByteConverter = new BytesConverter<R>() {
		@Override
		public R convert(byte[] data) {
			// new String(data) decodes with the platform default charset. A null array, malformed
			// JSON or a type mismatch all throw inside this try and make the converter return
			// null.
			try {
				if (isDebug()) {
					new StringBuilder().append("<-defaultByteConverter->").append(new String(data));
				}

				//将从网络返回的byte[]数据(一般为JSON数据)，转换为指定的mResponseDataType格式数据。
				return JSON.parseObject(new String(data), mResponseDataType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};

	/**
	 * Field initializers of this class run before this body, so the default executors, processor,
	 * listener and factory are already non-null when registered here.
	 */
	public DefaultRequestBuilder(String url) {

		//执行线程池的设置
		parserInExecutor(mDefaultNetExecutor);

		//Processor的设置
		processor(mDefaultProcessor);

		notifyInExecutor(mDefaultObserverExecutor);
		netListener(mNetListener);

		//网络协议相关的设置
		client(mDefaultClientFactory);
		baseUrl(url);

	}

	public DefaultRequestBuilder() {
		//执行线程池的设置
		parserInExecutor(mDefaultNetExecutor);

		//Processor的设置
		processor(mDefaultProcessor);

		notifyInExecutor(mDefaultObserverExecutor);
		netListener(mNetListener);

		//网络协议相关的设置
		client(mDefaultClientFactory);
		// getServerUrl() is called during construction, before any subclass field initializers
		// run, so a subclass field it reads still holds its Java default value.
		baseUrl(getServerUrl());
	}

	public DefaultRequestBuilder(String baseUrl, IClientFactory clientFactory) {
		// The supplied factory replaces the default before client() registers it, so the request
		// uses it instead of DefaultClientFactory.
		mDefaultClientFactory = clientFactory ;
		//执行线程池的设置
		parserInExecutor(mDefaultNetExecutor);

		//Processor的设置
		processor(mDefaultProcessor);

		notifyInExecutor(mDefaultObserverExecutor);
		netListener(mNetListener);

		//网络协议相关的设置
		client(mDefaultClientFactory);
		baseUrl(baseUrl);
	}

	public abstract String getServerUrl() ;

	/**
	 * 是否为debug模式，提供给子类做标志注入
	 * @return
	 */
	protected boolean isDebug() {
		return false ;
	}

	public void setExpander(IParamsExpander expander) {
		// buildUrl reads mExpander each time it runs, so an expander set after construction still
		// applies to later builds.
		mExpander = expander;
	}

	/**
	 * 使用默认的字节流转换器{@link Builder#parser(BytesConverter)}，将响应数据转换为具体的响应对象
	 *
	 * @param responseDataType 数据类型
	 */
	public Builder<R, R> parseByDefaultConvert(Class<R> responseDataType) {
		// The converter reads mResponseDataType when it parses, not when it is installed, so the
		// last class set here is the one used.
		mResponseDataType = responseDataType;
		parser(mDefaultByteConverter);
		return this;
	}


	/**
	 * 将Url进行参数扩展，用于增加固定参数
	 */
	@Override
	protected String buildUrl() {
		//将空格编码为%20
		String url = mExpander.generateParamFromUrl(super.buildUrl()).replace(" ", "%20");
		if (isDebug()) {
			StringBuilder sb = new StringBuilder().append("<-url->").append(url);
        }
		return url;
	}

}
