/*
 * Exception for a failed call that keeps its error code and message.
 */
package com.alibaba.wow.kotlin_extension.network

class NetworkException(val errorCode: String?, val errorMessage: String?) : Exception(errorMessage)
