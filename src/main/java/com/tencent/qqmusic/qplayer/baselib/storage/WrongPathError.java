/*
 * An AssertionError subtype whose constructor passes any detail object straight to AssertionError.
 */
package com.tencent.qqmusic.qplayer.baselib.storage;

public class WrongPathError extends AssertionError{
    public WrongPathError(Object detailMessage) {
        super(detailMessage);
    }
}
