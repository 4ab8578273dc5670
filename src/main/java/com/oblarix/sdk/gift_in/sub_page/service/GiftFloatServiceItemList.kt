/*
 * Holds one service entry that Gson parses from JSON, plus a message flag and a UI position. The
 * flag is read through isMessage or isOnMessage and changed only by clearMsg or setMessage.
 */
package com.oblarix.sdk.gift_in.sub_page.service

import com.google.gson.annotations.SerializedName

open class GiftFloatServiceItemList(
    @SerializedName("id") val id: String = "",
    @SerializedName("images") val images: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("isMessage") private var isMessage: String = "",
    @SerializedName("url") var url: String? = "",
    var uiPos: Int = -1
) {
    companion object {
        const val ON_LINE_ID = "1"
        const val LINE_ID = "3" //line

        const val WE_CHAT_ID = "5"
        const val ISSUE_ID = "2"

        const val EMAIL_ID = "4" //email
    }

    fun clearMsg(){
        this.isMessage = "0"
    }

    fun isMessage(): String {
        return isMessage
    }

    /**
     * Any value other than "0" counts as on, so the flag stays on until clearMsg or
     * setMessage("0") is called.
     */
    fun isOnMessage():Boolean{
        return isMessage() != "0"
    }

    fun setMessage(newMsg:String){
        this.isMessage = newMsg
    }

}
