/*
 * Gson wrapper that reads the "play" key into a nullable RoleAccess.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

data class PlayAccess(
   @SerializedName("play") var playAccess: RoleAccess?
)
