package com.taobao.application.common;

import java.util.Map;

/**
 * Told when the main thread has been blocked; params describe the block.
 */
public interface IBlockListener {
    void onBlock(Map<String, Object> params);
}
