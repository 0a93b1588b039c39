/*
 * Stores a Long under one key in the shared Cyclone preferences, and get returns -1 while the key
 * is unset.
 */
package com.lordaren.cyclone.builder.controller.base

import com.lordaren.cyclone.cache.CycloneSP

class SPLongValueProxy(val key: String) : ValueProxy<Long> {

    override fun get(): Long {
        return CycloneSP.prefs.getLong(key, -1L)
    }

    override fun set(value: Long) {
        CycloneSP.prefs.putLong(key, value)
    }

}
