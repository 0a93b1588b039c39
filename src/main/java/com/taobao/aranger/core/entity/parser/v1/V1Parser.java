/*
 * Bundles the version-1 parsers for calls, callbacks and replies behind one lazily created
 * singleton. Each parser built here gets its own V1ParameterWrapperParser, paired with the default
 * method and service wrapper parsers.
 */
package com.taobao.aranger.core.entity.parser.v1;

import com.taobao.aranger.core.entity.parser.api.ICallParser;
import com.taobao.aranger.core.entity.parser.api.ICallbackParser;
import com.taobao.aranger.core.entity.parser.api.IParser;
import com.taobao.aranger.core.entity.parser.api.IReplyParser;
import com.taobao.aranger.core.entity.parser.def.DefaultMethodWrapperParser;
import com.taobao.aranger.core.entity.parser.def.DefaultServiceWrapperParser;

public class V1Parser implements IParser {

    private final V1CallbackParser v1CallbackParser = new V1CallbackParser(new DefaultMethodWrapperParser(), new V1ParameterWrapperParser());
    private final V1CallParser v1CallParser = new V1CallParser(new DefaultServiceWrapperParser(), new DefaultMethodWrapperParser(), new V1ParameterWrapperParser());
    private final V1ReplyParser v1ReplyParser = new V1ReplyParser(new V1ParameterWrapperParser());

    private V1Parser() {
    }

    public static V1Parser getInstance() {
        return V1ParserHolder.INSTANCE;
    }

    @Override
    public ICallParser getCallParser() {
        return v1CallParser;
    }

    @Override
    public ICallbackParser getCallbackParser() {
        return v1CallbackParser;
    }

    @Override
    public IReplyParser getReplyParser() {
        return v1ReplyParser;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, on the first
     * getInstance call, and JVM class initialization makes that creation happen once even with
     * concurrent callers.
     */
    private static class V1ParserHolder {

        private static final V1Parser INSTANCE = new V1Parser();

    }
}
