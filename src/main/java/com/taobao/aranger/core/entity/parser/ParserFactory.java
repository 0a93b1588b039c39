/*
 * Maps a protocol version to the parsers for Call, Callback and Reply. Every method ignores its
 * version argument and returns the V1Parser singleton's parser. As a result, Parser's version-0
 * retry currently reaches the same parser as its first attempt.
 */
package com.taobao.aranger.core.entity.parser;

import com.taobao.aranger.core.entity.parser.api.ICallParser;
import com.taobao.aranger.core.entity.parser.api.ICallbackParser;
import com.taobao.aranger.core.entity.parser.api.IReplyParser;
import com.taobao.aranger.core.entity.parser.v1.V1Parser;

class ParserFactory {

    static ICallParser getCallParser(int version) {
        //当前版本暂时仅对应V1版本
        return V1Parser.getInstance().getCallParser();
    }

    static ICallbackParser getCallbackParser(int version) {
        //当前版本暂时仅对应V1版本
        return V1Parser.getInstance().getCallbackParser();
    }

    static IReplyParser getReplyParser(int version) {
        //当前版本暂时仅对应V1版本
        return V1Parser.getInstance().getReplyParser();
    }
}
