/*
 * Callback that receives a Uri, possibly null, through onUpdate.
 */
package com.alibaba.wow.baseutil.utils

import android.net.Uri

interface UpdateDateCallBack {
    fun onUpdate(data: Uri?)
}
