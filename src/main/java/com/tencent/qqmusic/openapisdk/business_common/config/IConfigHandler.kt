/*
 * Config source lifecycle: init() loads locally, refresh() updates remotely.
 */
package com.tencent.qqmusic.openapisdk.business_common.config

interface IConfigHandler {

    suspend fun init()

    suspend fun refresh(isRefresh: Boolean)
}
