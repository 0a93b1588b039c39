/*
 * Declares a sealed base type with no members of its own.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

sealed class Config
