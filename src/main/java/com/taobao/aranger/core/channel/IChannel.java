/*
 * Declares the recycle step every channel implements for an array of track ids.
 */
package com.taobao.aranger.core.channel;

import com.taobao.aranger.exception.IPCException;

public interface IChannel {

    void internalRecycle(Long[] trackIds) throws IPCException;
}
