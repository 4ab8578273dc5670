package com.auth.app16.cores.utils

import com.google.gson.annotations.SerializedName

/**
 * Response of /config: backgrounds, pay notice, engine event switches and the float menu buttons.
 * The switches are on for "1" or "true".
 */
class GameConfigBean(
    @SerializedName("googlePayNews") val googlePayNews: String? = null,
    @SerializedName("gameBackground") val gameBackground: String? = null,
    @SerializedName("sdkBackGround") val sdkBackGround: String? = null,
    @SerializedName("engineRegLogin") private val engineRegLogin: String? = null,
    @SerializedName("engineReg") private val engineReg: String? = null,
    @SerializedName("engineLogin") private val engineLogin: String? = null,
    @SerializedName("buttonConfigLs") private val buttonConfigLs: List<ButtonConfig>? = null
) {

    /**
     * Whether a register also reports a login event.
     */
    fun isEngineRegLogin(): Boolean = isOn(engineRegLogin)

    /**
     * Whether a register is reported as the engine's first-register event.
     */
    fun isEngineReg(): Boolean = isOn(engineReg)

    /**
     * Whether a login is reported as the engine's first-login event.
     */
    fun isEngineLogin(): Boolean = isOn(engineLogin)

    /**
     * The float menu buttons, in display order.
     */
    fun getButtonConfigLs(): List<ButtonConfig>? = buttonConfigLs

    private fun isOn(value: String?): Boolean {
        return value == "1" || value.equals("true", ignoreCase = true)
    }

    /**
     * One float menu button: the page id it opens and whether it is hidden ("1" or "true").
     */
    class ButtonConfig(
        @SerializedName("id") private val id: Int = 0,
        @SerializedName("hide") private val hide: String? = null
    ) {
        fun getId(): Int = id

        fun isOnHide(): Boolean = hide == "1" || hide.equals("true", ignoreCase = true)
    }
}
