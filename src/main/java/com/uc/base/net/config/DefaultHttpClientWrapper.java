/*
 * Adapts HttpClientAsync to the IClient interface: the setters store URL, method, accept encoding,
 * content type and body in fields, and send() copies them onto a fresh IRequest before handing it
 * to the async client. The wrapper registers itself as the client's event listener. Status,
 * cancel, error, header and body events therefore arrive through its IHttpEventListener methods
 * and are forwarded to the INetListener given at construction, with headers flattened into a map.
 * Timeouts and the metrics tag bypass the fields and go straight to the client built in init().
 * onRedirect returns false for every location.
 */
package com.uc.base.net.config;

import android.os.Looper;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.core.IClient;
import com.uc.base.net.core.INetListener;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

import java.util.HashMap;

/**
 * 使用默认{@link HttpClientAsync}的网络请求封装
 *
 */
public class DefaultHttpClientWrapper implements IClient, IHttpEventListener {

	private HttpClientAsync mHttpClientAsync;
	private INetListener mListener;
	
	private String mRequestUrl;
	private String mMethod;
	private String mAcceptEncoding;
	private String mContentType;
	private byte[] mBody;
	
	/**
	 * The constructor runs init() so the client exists before any timeout or metrics setter
	 * dereferences mHttpClientAsync.
	 */
	public DefaultHttpClientWrapper(INetListener listener) {
		mListener = listener;
		init();
	}
	
	private void init() {
		// Looper.myLooper() is null on a thread that never prepared a looper, such as a plain
		// worker thread, so the main looper is passed to HttpClientAsync instead.
		Looper callbackLooper = Looper.myLooper();
		if (callbackLooper == null)
			callbackLooper = Looper.getMainLooper();
		mHttpClientAsync = new HttpClientAsync(this, callbackLooper);
	}

	@Override
	public void setRequestUrl(String url) {
		mRequestUrl = url;
	}

	@Override
	public void setMethod(String method) {
		mMethod = method;
	}

	@Override
	public void setAcceptEncoding(String acceptEncoding) {
		mAcceptEncoding = acceptEncoding;
	}

	@Override
	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	@Override
	public void setContentEncoding(String contentEncoding) {
	}

	@Override
	public void setBodyProvider(byte[] body) {
		mBody = body ;
	}

	@Override
	public void setConnectionTimeout(int timeout) {
		mHttpClientAsync.setConnectionTimeout(timeout);
	}

	@Override
	public void setSocketTimeout(int timeout) {
		mHttpClientAsync.setSocketTimeout(timeout);
	}

	@Override
	public void setMetricsTAG(String tag) {
		mHttpClientAsync.setMetricsTAG(tag);
	}

	@Override
	public void send() {
		// send() reads the fields as they are at call time, so every setter must run before it.
		IRequest request = mHttpClientAsync.getRequest(mRequestUrl);
		request.setMethod(mMethod);
		request.setContentType(mContentType);
		request.setAcceptEncoding(mAcceptEncoding);
		request.addHeader("Accept-Charset", "UTF-8");
		// A null or zero-length body skips setBodyProvider, so an empty array is treated like no
		// body at all.
		if (mBody != null && mBody.length > 0)
			request.setBodyProvider(mBody);

		mHttpClientAsync.sendRequest(request);
	}

	@Override
	public boolean onRedirect(String location) {
		return false;
	}

	@Override
	public void onStatusMessage(String version, int statusCode, String reason) {
		mListener.onHttpStatusMessage(version, statusCode, reason);
	}

	@Override
	public void onRequestCancel() {
		mListener.onHttpRequestCancel();
	}

	@Override
	public void onError(int errorId, String errorMsg) {
		mListener.onHttpError(errorId, errorMsg);
	}

	@Override
	public void onHeaderReceived(Headers headers) {
		// A null Headers still produces a callback with an empty map. With duplicate header names,
		// HashMap.put keeps only the last value seen.
		HashMap<String, String> headersMap = new HashMap<String, String>();
		if (headers != null) {
			for (Headers.Header header : headers.getAllHeaders()) {
				headersMap.put(header.getName(), header.getValue());
			}
		}
		mListener.onHttpHeaderReceived(headersMap);
	}

	@Override
	public void onBodyReceived(byte[] data, int length) {
		mListener.onHttpBodyReceived(data, length);
	}

	@Override
	public void onMetrics(IHttpConnectionMetrics metric) {
	}
}
