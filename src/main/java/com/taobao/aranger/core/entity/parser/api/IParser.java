/*
 * Groups the three parsers that one protocol version supplies for Call, Callback and Reply.
 */
package com.taobao.aranger.core.entity.parser.api;

/**
 * 提供 Call，Callback，Reply 对象的序列化操作接口
 *
 */
public interface IParser {

    ICallParser getCallParser();

    ICallbackParser getCallbackParser();

    IReplyParser getReplyParser();
}
