/*
 * Wraps one request's parameters into a signed, encrypted envelope. onEncrypt merges the caller's
 * values with device, game, login and role fields into a TreeMap whose key order depends on a
 * random number. It signs the concatenated values, then encrypts the map as JSON. Only game, sign
 * and data are returned. generateKey joins the game id with a few shuffled characters and puts the
 * tag at a random place among them.
 */
package com.oblarix.sdk.utils

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.tins_context.TinsContext
import com.auth.app16.cores.utils.ApiCrypter
import com.auth.app16.cores.utils.AppInfo
import com.auth.app16.cores.utils.DeviceUtil
import com.auth.app16.cores.utils.MD5Util
import com.auth.app16.cores.utils.TinsParamEncrypt
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.google.gson.Gson
import com.oblarix.sdk.semblance.GamePartDelegate
import com.oblarix.sdk.tingle.AppHolder16
import java.util.TreeMap
import java.util.WeakHashMap

class GameParamEncrypt : TinsParamEncrypt() {
    companion object {
        private const val TAG = "GameParamEncrypt"
    }

    override fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any> {
        Log.d(TAG, "onEncrypt: url $url")

        val gson = Gson()

        val paramMap = mutableMapOf<String, Any>()

        // These go in before the caller's params, so a caller key with the same name overwrites
        // them.
        if (AppHolder16.userEvent().isLogOut) { //未登录
            paramMap["is_tourist"] = 1
            paramMap["idfaOnly"] = DeviceUtils.getUniqueDeviceId()
        }

        paramMap.putAll(param)

        // randNum is 0 to 9. An even value sorts keys ascending and an odd one descending; with 3,
        // "uid" comes before "aps".
        val randNum = (Math.random() * 10).toInt()
        // key order (ascending or descending) depends on the random number
        val paramKeySortMap = TreeMap<String, String?>(Comparator { p0, p1 ->
            (if (randNum % 2 == 0) { p0 ?: "" } else { p1 ?: "" })
                    .compareTo(if (randNum % 2 == 0) { p1 ?: "" } else { p0 ?: "" })
        })

        val mapParams = paramKeySortMap
        mapParams["rand"] = randNum.toString()
        mapParams["aps"] = AppInfo.gameChannel(TinsContext.getContext())
        mapParams["device"] = DeviceUtil.getUUID(TinsContext.getContext())
        mapParams["idfa"] = DeviceUtils.getUniqueDeviceId()

        if (url == "/auth" || url == "/authorize") {
            paramMap["onlyident"] = DeviceUtils.getUniqueDeviceId()
        }

        mapParams["game"] = AppHolder16.configurator.getGameId() ?: ""
        val isPhone = PhoneUtils.isPhone()
        mapParams["isPhone"] = if (isPhone) "1" else "0"
        mapParams["imei"] = DeviceUtil.getUUID(TinsContext.getContext())
        mapParams["phoneModel"] = if (TextUtils.isEmpty(Build.BRAND)) "" else Build.BRAND
        mapParams["model"] = if (TextUtils.isEmpty(Build.MODEL)) "" else Build.MODEL
        mapParams["androidVersion"] = Build.VERSION.SDK_INT.toString()
        mapParams["sdkVersion"] = AppInfo.gameVersion(TinsContext.getContext())
        mapParams["key"] = AppHolder16.configurator.getGameKey()
        mapParams["action"] = url
        mapParams["encrypt"] = "1"
        mapParams["uid"] = AuthInfo.getUserid()
        mapParams["token"] = AuthInfo.getToken()

        // Caller params overwrite device fields of the same name, and role info, copied next,
        // overwrites both.
        for (entry in paramMap) {
            mapParams[entry.key] = entry.value.toString()
        }

        val roleInfo = GamePartDelegate.getInstance().roleInfo()
        for (entry in roleInfo) {
            mapParams[entry.key] = entry.value.toString()
        }

        mapParams["time"] = (System.currentTimeMillis() / 1000).toString()

        // The sign covers the values only, in the random key order. Because "rand" sits among
        // them, that order can be rebuilt from the data.
        val signBuilder = StringBuilder()
        for (entry in paramKeySortMap.values) {
            signBuilder.append(entry)
        }

        val signStr = signBuilder.toString()

        // Base64.DEFAULT breaks lines every 76 characters, so the newlines are stripped before
        // hashing.
        var signBase64Str = Base64.encodeToString(signStr.toByteArray(), Base64.DEFAULT)
        signBase64Str = signBase64Str.replace("\n", "")

        // action, key and game count in the sign but are left out of the encrypted JSON; key is
        // never sent.
        paramKeySortMap.remove("action")
        paramKeySortMap.remove("key")
        paramKeySortMap.remove("game")
        val paramStr = gson.toJson(paramKeySortMap)

        var toJsonEncryptStr = ""

        try {
            val mGameIdCry = MD5Util.toMd5(AppHolder16.configurator.getGameId())
            Log.d(TAG, "onEncrypt: mGameIdCry $mGameIdCry")

            // The IV is characters 8 to 23 of the game id's MD5, which is 16 characters. If this
            // step fails, data stays empty.
            if (mGameIdCry.length > 24) {
                val mGameKeyCry = MD5Util.toMd5(AppHolder16.configurator.getGameKey())
                val mIv = mGameIdCry.substring(8, 24)
                toJsonEncryptStr = ApiCrypter.encrypt(paramStr, mGameKeyCry, mIv)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.d(TAG, "onEncrypt: dataSign $toJsonEncryptStr")

        // Only these three entries reach the request, and the sign is the MD5 of the Base64 text.
        return WeakHashMap<String, Any>().apply {
            putAll(mapOf(
                    "game" to AppHolder16.configurator.getGameId(),
                    "sign" to MD5Util.toMd5(signBase64Str),
                    "data" to toJsonEncryptStr
            ) as Map<out String, Any>)
        }
    }

    override fun generateKey(tag: String): String {
        val key = StringBuilder(AppHolder16.configurator.getGameId())
        // Needs `source` to hold at least randomLength characters, or subList throws.
        val randomLength = (2..8).random()
        val tempKey = source
                .toList()
                .shuffled()
                .subList(0, randomLength)
                .joinToString("")
        val randomIndex = (0 until randomLength).random()
        // Reversing before and after the set leaves the other characters in place but writes the
        // tag backwards. For example, with "abcd", index 1 and tag "xy", the list [d,c,b,a]
        // becomes [d,xy,b,a], which joins to "dxyba" and reverses to "abyxd". The index is then
        // appended.
        key.append(tempKey
                .reversed()
                .map { it.toString() }
                .toMutableList()
                .apply {
                    set(randomIndex, tag)
                }
                .joinToString(separator = "")
                .reversed())
                .append(randomIndex)
        return key.toString()
    }

}
