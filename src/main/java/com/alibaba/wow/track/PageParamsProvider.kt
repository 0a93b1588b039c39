package com.alibaba.wow.track

/**
 * Implemented by pages to provide page-specific parameters
 */
interface PageParamsProvider {

    /**
     * Entries are sent as page properties when the page pauses; null sends none.
     */
    fun extraPageParams(): Map<String, String>?
}
