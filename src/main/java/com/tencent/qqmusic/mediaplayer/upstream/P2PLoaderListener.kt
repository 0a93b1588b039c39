/*
 * Forwards the Loader.Listener callbacks overridden here to getDelegateListener(). That defaults
 * to null, so the callbacks do nothing unless an implementer supplies a delegate.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import android.os.Bundle
import java.io.IOException

interface P2PLoaderListener : Loader.Listener {
    override fun onLoadProgress(position: Long, duration: Long) {
        getDelegateListener()?.onLoadProgress(position, duration)
    }


    override fun onLoadStarted(bundle: Bundle?) {
        getDelegateListener()?.onLoadStarted(bundle)
    }

    override fun onLoadError(ioException: IOException?) {
        getDelegateListener()?.onLoadError(ioException)
    }

    override fun onLoadCompleted() {
        getDelegateListener()?.onLoadCompleted()
    }

    override fun onLoadCancelled(terminated: Boolean) {
        getDelegateListener()?.onLoadCancelled(terminated)
    }

    override fun onFirstPieceStateChanged(hasFirstPiece: Boolean) {
        getDelegateListener()?.onFirstPieceStateChanged(hasFirstPiece)
    }

    /**
     * Not forwarded to the delegate; the empty default drops the progress unless an implementer
     * overrides it.
     */
    fun onBufferProgress(bufferedBytes: Long, totalBytes: Long, elapsedMs: Long) {
    }

    fun getDelegateListener(): Loader.Listener? = null
}
