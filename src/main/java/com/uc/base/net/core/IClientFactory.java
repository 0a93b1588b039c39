/*
 * Called once per send attempt, so each retry gets a new client and a new listener.
 */
package com.uc.base.net.core;

/**
 * 网络请求客户端工厂
 */
public interface IClientFactory {
    IClient createClient(INetListener listener);
}
