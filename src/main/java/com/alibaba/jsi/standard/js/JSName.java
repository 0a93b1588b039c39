package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/**
 * A primitive that can name a property: a string or a symbol.
 */
public class JSName extends JSPrimitive {
    JSName(JSContext ctx, long nativeHandle) {
        super(ctx, nativeHandle);
    }
}
