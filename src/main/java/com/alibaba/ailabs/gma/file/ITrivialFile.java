/*
 * A package-private contract for small transfers. Every transfer method defaults to throwing
 * UnsupportedOperationException, so an implementation overrides only the operations its type
 * supports. cleanup defaults to doing nothing, so calling it is always harmless.
 */
package com.alibaba.ailabs.gma.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

interface ITrivialFile {
    default int readFile(@NonNull String srcPath, @NonNull String destPath, @Nullable String context) {
        throw new UnsupportedOperationException("Initialization type error");
    }

    default int sendFile(@NonNull String filePath, @Nullable String context) {
        throw new UnsupportedOperationException("Initialization type error");
    }

    default int sendData(@NonNull byte[] bytes, @Nullable String context) {
        throw new UnsupportedOperationException("Initialization type error");
    }

    default void cleanup() {
        // NOOP
    }
}
