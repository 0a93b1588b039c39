/*
 * Keeps headers in arrival order as name and value pairs without merging duplicates; getAllHeaders
 * returns a new array, so later adds do not change an array already returned.
 */
package com.uc.base.net.adaptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 响应头列表，同名头可出现多次
 */
public class Headers {

    public static class Header {
        private final String mName;
        private final String mValue;

        public Header(String name, String value) {
            mName = name;
            mValue = value;
        }

        public String getName() {
            return mName;
        }

        public String getValue() {
            return mValue;
        }
    }

    private final List<Header> mHeaders = new ArrayList<>();

    public void add(String name, String value) {
        mHeaders.add(new Header(name, value));
    }

    public Header[] getAllHeaders() {
        return mHeaders.toArray(new Header[0]);
    }
}
