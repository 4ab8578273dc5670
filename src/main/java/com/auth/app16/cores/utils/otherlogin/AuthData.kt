package com.auth.app16.cores.utils.otherlogin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 第三方登录数据
 */
data class AuthData(
        @SerializedName("mType") val mType: String, // 登录类型
        @SerializedName("mOpenID") val mOpenID: String, // OPENID
        @SerializedName("mEvent") var mEvent: String = "", // 事件
        @SerializedName("mNickName") val mNickName: String //昵称
) : Serializable
