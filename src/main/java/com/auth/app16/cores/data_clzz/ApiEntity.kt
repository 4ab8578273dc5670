package com.auth.app16.cores.data_clzz

import com.google.gson.annotations.SerializedName

/**
 * Response of /api: the api base url and the protocol (agreement) text.
 */
class ApiEntity(
    @SerializedName("url") val url: String? = null,
    @SerializedName("protocol") val protocol: String? = null
)
