/*
 * Base for fluent album launchers: it stores the result and cancel callbacks, and subclasses
 * implement start to open the picker.
 */
package com.alibaba.wow.ability.impl.photo.media.wrapper

import android.content.Context
import com.alibaba.fastjson.JSONArray

abstract class BasicAlbumWrapper<Returner : BasicAlbumWrapper<Returner, Result, Cancel, Checked>, Result, Cancel, Checked>(val context: Context?) {

    var resultAction: WrapperAction<JSONArray>? = null
    var cancelAction: WrapperAction<Cancel>? = null

    /**
     * Each with-method returns this cast to Returner so chained calls keep the subclass type; the
     * cast holds only when a subclass names itself as Returner.
     */
    fun withCancelAction(cancelAction: WrapperAction<Cancel>?) = apply { this.cancelAction = cancelAction } as Returner

    fun withResultAction(resultAction: WrapperAction<JSONArray>?) = apply { this.resultAction = resultAction } as Returner

    /**
     * 显示图库。
     */
    abstract fun start()
}
