/*
 * Delivers the result of webfsTransferReadFileAttributes as a code plus the file entries that were
 * read.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;

import java.util.List;

@Callback
@Keep
public interface WebfsTransferAttributesCallback {
    void onFileAttributes(int code, List<WebfsTransferFile> attributes);
}
