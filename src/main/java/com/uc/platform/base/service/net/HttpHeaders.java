/*
 * Ordered list of header name/value pairs where names match case-insensitively. add with combine
 * replaces the value of the first match instead of adding a new entry; without combine, duplicates
 * are kept in insertion order. find, removeHeaders and iterator all walk the same LinkedList, and
 * allHeaders returns that live list.
 */
package com.uc.platform.base.service.net;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HttpHeaders {

    public interface HeaderIter {

        void header(String name, String value);
    }

    private List<HttpHeader> mHeaders = new LinkedList<>();

    /**
     * An empty name is ignored and a null value is stored as "". add("Accept","a") then
     * add("accept","b") leaves one header Accept: b; with combine false there would be two.
     */
    public void add(String name, String value, boolean combine) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (combine) {
            HttpHeader header = find(name);
            if (header != null) {
                header.setValue(value);
                return;
            }
        }
        HttpHeader header = new HttpHeader(name, value);
        mHeaders.add(header);
    }

    public void add(String name, String value) {
        add(name, value, true);
    }

    public List<HttpHeader> allHeaders() {
        // Returns the internal list itself, so changes made through it affect these headers.
        return mHeaders;
    }

    public void clear() {
        mHeaders.clear();
    }

    public HttpHeader find(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (HttpHeader header : mHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public void iterator(HeaderIter iter) {
        for (HttpHeader header : mHeaders) {
            iter.header(header.getName(), header.getValue());
        }
    }

    /**
     * Removes every header whose name matches, not just the first.
     */
    public void removeHeaders(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Iterator<HttpHeader> iterator = mHeaders.iterator();
        while (iterator.hasNext()) {
            HttpHeader httpHeader = iterator.next();
            if (httpHeader.getName().equalsIgnoreCase(name)) {
                iterator.remove();
            }
        }
    }

}
