package com.oblarix.sdk.gift_in.sub_page.bag

import com.google.gson.annotations.SerializedName

/** The answer of /packageGameBanner. */
class PresentPackBannerList(@SerializedName("list") val list: List<PresentPackBanner>? = null)

/** The answer of /package. */
class PresentPackItemList(@SerializedName("list") val list: List<PresentPackItem>? = null)

/** One banner image; url is where a tap may lead ("" for none). */
class PresentPackBanner(
    @SerializedName("images") val images: String = "",
    @SerializedName("url") val url: String = ""
)

/**
 * One package: level "0" is a platform package, any other the player level it is for; code is
 * the player's claimed code ("" before a claim).
 */
class PresentPackItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("images") val images: String = "",
    @SerializedName("level") val level: String = "",
    @SerializedName("code") var code: String = ""
)

/** The answer of a claim. */
class PresentPackCode(
    @SerializedName("id") val id: String = "",
    @SerializedName("code") val code: String = ""
)
