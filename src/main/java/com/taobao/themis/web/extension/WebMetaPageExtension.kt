/*
 * Keeps a page's meta JSON and hands it to callers once it arrives. onMetaResult parses the raw
 * string, marks the extension ready and flushes the queued callbacks. getMeta answers at once when
 * ready and queues the callback otherwise.
 */
package com.taobao.themis.web.extension

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.themis.kernel.extension.page.IMetaPageExtension
import com.taobao.themis.kernel.page.ITMSPage
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

class WebMetaPageExtension constructor(val page: ITMSPage) : IMetaPageExtension {
    // 储存页面的meta信息
    private var meta: JSONObject? = null
    // 页面加载完成事件 set 存放所有 callback
    private val callbacks: CopyOnWriteArraySet<IMetaPageExtension.OnMetaGetCallback> =
        CopyOnWriteArraySet<IMetaPageExtension.OnMetaGetCallback>()
    // 是否加载完成
    private val ready: AtomicBoolean = AtomicBoolean(false)

    override fun onMetaResult(result: String?) {
        try {
            var value = result
            if (value?.isNotEmpty() == true) {
                // A quoted string loses its outer quote characters, then every backslash is
                // stripped before parsing.
                if (value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length - 1)
                }
                meta = JSON.parseObject(value.replace("\\", ""))
            }
        } catch (e: Exception) {
            // Unparsable input leaves meta null, and the callbacks still fire with null.
            meta = null
        }
        // Set before the flush so that later getMeta calls answer directly instead of queueing.
        ready.set(true)
        for (callback in callbacks) {
            callback.onMetaGet(meta)
        }
        callbacks.clear()
    }

    override fun getMeta(callback: IMetaPageExtension.OnMetaGetCallback) {
        if (ready.get()) {
            callback.onMetaGet(meta)
        } else {
            callbacks.add(callback)
        }
    }

    override fun getMetaValue(key: String): String? {
        return meta?.getString(key)
    }
}
