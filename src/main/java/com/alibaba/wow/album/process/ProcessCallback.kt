/*
 * Defines the callbacks that a media processing run reports to, each tagged with the file path and
 * a key. It also defines a sealed set of error kinds passed to onError.
 */
package com.alibaba.wow.album.process

import com.alibaba.wow.album.process.model.MediaInfo

interface ProcessCallback {
    fun onStart(filePath: String, key: String)
    fun onError(filePath: String, error: ProcessError, key: String)
    fun onSuccess(filePath: String, outputPath: String, extra: Map<String, Any>, key: String)
    /**
     * The declared InterruptedException lets Java implementations block and let interruption
     * propagate.
     */
    @Throws(InterruptedException::class)
    fun onInfo(filePath: String, info: MediaInfo, key: String)

    /**
     * Because the class is sealed, a when over it can be exhaustive. Each subclass overrides
     * description with its own desc.
     */
    sealed class ProcessError(open val description: String) {
        data class Unknown(val desc: String) : ProcessError(desc) {
            override val description: String = desc
        }

        // The only kind with a default text, so it can be built bare and then has an empty
        // description.
        data class ProcessCanceled(val desc: String = "") : ProcessError(desc) {
            override val description: String = desc
        }

        data class AlgoError(val desc: String) : ProcessError(desc) {
            override val description: String = desc
        }

        data class AlgoFileMissing(val desc: String) : ProcessError(desc) {
            override val description: String = desc
        }

        data class UnzipError(val desc: String) : ProcessError(desc) {
            override val description: String = desc
        }

        data class UnzipStorageFull(val desc: String) : ProcessError(desc) {
            override val description: String = desc
        }
    }
}
