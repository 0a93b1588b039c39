/*
 * Declares the one step that turns a received call into a reply.
 */
package com.taobao.aranger.core.disposer;

import com.taobao.aranger.core.entity.Reply;

public interface IReplyDisposer {
    Reply dispose() throws Exception;
}
