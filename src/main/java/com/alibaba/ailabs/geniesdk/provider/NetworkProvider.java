/*
 * Base type for network status sources. NetworkStatus lists the states, getNetworkStatus returns
 * null unless overridden, and networkStatusChanged is an empty hook that subclasses override to
 * act on changes.
 */
package com.alibaba.ailabs.geniesdk.provider;

abstract public class NetworkProvider {

    /**
     * SDK的内的连接状态定义
     */
    public enum NetworkStatus {

        UNKNOWN("UNKNOWN"),

        DISCONNECTED("DISCONNECTED"),

        DISCONNECTING("DISCONNECTING"),

        CONNECTED("CONNECTED"),

        CONNECTING("CONNECTING");

        private final String mName;

        NetworkStatus(String name) {
            this.mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * 通知组件当前网络连接状态
     * @return 参考networkStatus定义
     */
    public NetworkStatus getNetworkStatus() {
        return null;
    }

    /**
     * 通知组件当前网络连接状态发生变更
     * @param networkStatus 参考networkStatus定义
     */
    public void networkStatusChanged(NetworkStatus networkStatus) {
    }
}
