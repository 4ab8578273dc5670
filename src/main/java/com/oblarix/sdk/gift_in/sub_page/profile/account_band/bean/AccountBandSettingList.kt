/*
 * Gson-mapped settings entry whose fields all arrive as strings, with the JSON key "logined"
 * mapped to logIn.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.account_band.bean

import com.google.gson.annotations.SerializedName

data class AccountBandSettingList(

    @SerializedName("id")
    val id:String,

    @SerializedName("noLogin")
    val noLogin:String,

    @SerializedName("logined")
    val logIn:String,

    @SerializedName("islogin")
    val isLogin:String,

    @SerializedName("name")
    val name:String

) {
    /**
     * Shared string constants; nothing inside this class reads them.
     */
    companion object{
        const val FaceBook = "1"
        const val Line = "2"
        const val Google = "3"
        const val Mobile = "4"
        const val Twitter = "5"

        const val onBandOver = "1"
    }
}
