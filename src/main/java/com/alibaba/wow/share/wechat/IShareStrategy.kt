/*
 * Turns one ShareContent subtype into a send request, or null.
 */
package com.alibaba.wow.share.wechat

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

interface IShareStrategy<T : ShareContent> {
    fun buildRequest(content: T): SendMessageToWX.Req?
}
