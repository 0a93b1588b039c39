/*
 * Declares pause, resume and cancel-with-a-reason controls for a thumbnail transfer.
 */
package com.alibaba.wow.filetransfer.transfer

interface IThumbnailTransfer {
    fun pause()

    fun resume()

    fun cancel(reason: String)
}
