package com.auth.app16.cores.api_helper

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Response envelope: code 200 is success, message is the server's text and data the payload.
 */
class DataFrameEntity(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("data") val data: JsonElement? = null
)
