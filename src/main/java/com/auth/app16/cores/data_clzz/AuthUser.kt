package com.auth.app16.cores.data_clzz

import com.google.gson.annotations.SerializedName

/**
 * A logged-in account, as returned by /token and kept in the saved account list.
 */
class AuthUser(
    @SerializedName("token") var token: String? = null,
    @SerializedName("userid") var userid: String? = null,
    @SerializedName("user") var user: String? = null,
    @SerializedName("tips") var tips: String? = null,
    @SerializedName("vipIndex") var vipIndex: Int = 0,
    @SerializedName("mYz") var mYz: Int = 0,
    @SerializedName("isRegister") var isRegister: Boolean = false,
    @SerializedName("mLogInType") var mLogInType: String? = null,
    @SerializedName("isReg") var isReg: Int? = null,
    @SerializedName("lastLogInTime") var lastLogInTime: Long = 0L,
    @SerializedName("version") var version: Int = 0,
    @SerializedName("force") var force: Int = 0,
    @SerializedName("download") var download: String = "",
    @SerializedName("edition") var edition: String = ""
) {
    companion object {
        /**
         * Returns a copy sorted by lastLogInTime, most recent first.
         */
        @JvmStatic
        fun order(list: List<AuthUser>): List<AuthUser> {
            return list.sortedByDescending { it.lastLogInTime }
        }
    }

    /**
     * Identifies the account by its userid only, so saved entries match across logins.
     */
    override fun toString(): String {
        return "AuthUser(userid=$userid)"
    }
}
