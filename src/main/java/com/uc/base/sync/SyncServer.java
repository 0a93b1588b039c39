/*
 * A sync endpoint: its address plus a map of query parameters.
 */
package com.uc.base.sync;

import java.util.Map;

/**
 * 同步服务地址和附加的查询参数（可为 null）
 */
public interface SyncServer {
    String getUrl();

    Map<String, String> getQuery();
}
