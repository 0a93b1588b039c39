/*
 * Receives media events and errors, each tagged with a media type.
 */
package com.alibaba.ailabs.gma.rtp;

public interface ITransportListener {
    void onMediaEvent(int mediaType, String eventType, String eventData);

    void onError(int mediaType, String message);
}
