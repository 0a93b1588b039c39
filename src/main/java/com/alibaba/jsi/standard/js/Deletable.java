package com.alibaba.jsi.standard.js;

/**
 * Something backed by a native handle that must be deleted when no longer used.
 */
public interface Deletable {
    void delete();
}
