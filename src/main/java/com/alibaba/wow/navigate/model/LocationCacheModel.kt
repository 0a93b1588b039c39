/*
 * Keeps a timestamp and coordinates as non-null strings without parsing them.
 */
package com.alibaba.wow.navigate.model

data class LocationCacheModel(val timestamp: String, val latitude: String, val longitude: String)
