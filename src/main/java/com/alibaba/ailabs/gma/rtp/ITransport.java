/*
 * Declares receive, send and close over byte buffers. Every default throws
 * UnsupportedOperationException, so implementers override only what they support.
 */
package com.alibaba.ailabs.gma.rtp;

import androidx.annotation.NonNull;

interface ITransport {
    default int receive(@NonNull byte[] buffer) { throw new UnsupportedOperationException("receive not implemented"); }
    default void close() { throw new UnsupportedOperationException("close not implemented"); }

    default int send(@NonNull byte[] buffer) { throw new UnsupportedOperationException("send not implemented"); }
}
