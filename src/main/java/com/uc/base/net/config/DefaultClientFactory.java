/*
 * Gives every request a new DefaultHttpClientWrapper bound to that request's listener; no client
 * is shared or cached.
 */
package com.uc.base.net.config;

import com.uc.base.net.core.IClient;
import com.uc.base.net.core.IClientFactory;
import com.uc.base.net.core.INetListener;

/**
 * 默认的网络请求客户端工厂，客户端为 {@link DefaultHttpClientWrapper}
 */
public class DefaultClientFactory implements IClientFactory {
	@Override
	public IClient createClient(INetListener listener) {
		return new DefaultHttpClientWrapper(listener);
	}
}
