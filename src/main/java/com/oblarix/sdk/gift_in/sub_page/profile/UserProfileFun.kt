package com.oblarix.sdk.gift_in.sub_page.profile

import com.google.gson.annotations.SerializedName

/**
 * A profile row. id picks a built-in screen ("1" to "5"); other rows open url by type ("webview"
 * inside the app, "web" outside).
 */
data class UserProfileFun(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") var description: String? = null,
    @SerializedName("images") val images: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("type") val type: String? = null
) {
    /**
     * Query parameters added to the row's web page URL.
     */
    fun toMap(): Map<String, *> = mapOf("id" to id)
}
