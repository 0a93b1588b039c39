// Stand-in for the TLog SDK's log levels (com.taobao.tao.log.LogLevel).
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E, L
}
