package com.lordaren.cyclone.builder.config

/**
 * Error codes the host app adds to NetworkCodeHelper's own lists.
 */
open class NetworkConfig {
    @JvmField
    var serverErrorCodes: Set<Int> = hashSetOf()

    @JvmField
    var temporaryCodes: Set<Int> = hashSetOf()

    /**
     * Codes above this count as retryable.
     */
    @JvmField
    var errorThreshold: Int = Int.MAX_VALUE

    open fun isServerErrorCode(code: Int): Boolean = code in serverErrorCodes

    open fun isNetworkTemporary(code: Int): Boolean = code in temporaryCodes
}
