/*
 * A Closeable whose close declares no checked IOException, so callers need no try/catch.
 */
package com.sytara.algoprocessor.core.utils;

import java.io.Closeable;

public interface SafeCloseable extends Closeable {
    @Override
    void close();
}
