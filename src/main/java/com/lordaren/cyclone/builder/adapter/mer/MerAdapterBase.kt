/*
 * Open base class whose one hook, onRequestPrepared, does nothing unless overridden.
 */
package com.lordaren.cyclone.builder.adapter.mer

import com.tencent.qqmusicplayerprocess.network.base.Request

open class MerAdapterBase {

    open fun onRequestPrepared(req: Request, content: ByteArray?) {

    }
}
