/*
 * A mutable holder for a single public int status, which toString prints.
 */
package com.alibaba.ailabs.gma.file;

import androidx.annotation.NonNull;

public class ServerStatus {
    public int status;

    @NonNull
    @Override
    public String toString() {
        return "ServerStatus{" + "status=" + status + '}';
    }
}
