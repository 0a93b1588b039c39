/*
 * An exception that carries an optional code, default "-1", alongside its message.
 */
package com.alibaba.wow.navigate.data

data class MapException(val code: String? = "-1", var msg: String? = null) : Exception(msg)
