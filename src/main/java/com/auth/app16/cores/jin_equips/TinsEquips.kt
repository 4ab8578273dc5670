/*
 * Holds app-wide game settings in one lazily created singleton, keyed by EquipsTinsKeys in a
 * shared map. configure() runs once and fills in the game id, game key, encrypted base url and its
 * decrypted form, taking each from AppInfo when nothing was set, then marks the map ready. Callers
 * chain the public with setters to add the api url, background, read status and token flags.
 * Getters return null or false when a key is unset. urlWrapper and urlWrapperV2 build request urls
 * from the stored api url or from the base url.
 */
package com.auth.app16.cores.jin_equips

import android.content.Context
import android.util.ArrayMap
import android.webkit.URLUtil
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.auth.app16.cores.api_helper.HttpListener
import com.auth.app16.cores.data_clzz.ApiEntity
import com.auth.app16.cores.tins_context.TinsContext
import com.auth.app16.cores.utils.ApiCrypter
import com.auth.app16.cores.utils.AppInfo
import com.auth.app16.cores.utils.GameConfigBean
import com.auth.app16.cores.utils.GameConfigHolder
import com.auth.app16.cores.utils.MD5Util
import com.auth.app16.cores.utils.MenuButtonReadStatusWrapper
import com.auth.app16.cores.utils.SpUtils
import com.auth.app16.cores.utils.TinsParamEncrypt
import com.blankj.utilcode.util.AppUtils
import com.oblarix.sdk.R

/**
 * 游戏配置类
 */
class TinsEquips private constructor() {

    /**
     * The instance is created on the first call to getInstance, and JVM class initialization
     * builds it only once.
     */
    private object Holder {
        internal val instance = TinsEquips()
    }

    companion object {
        @JvmStatic
        fun getInstance(): TinsEquips {
            return Holder.instance
        }
    }

    /**
     * Values are stored as Any and cast when read, so each getter assumes the type its matching
     * setter wrote; a value of another type would throw ClassCastException.
     */
    private val mConfigs = ArrayMap<Any, Any?>()
    private var mEncrypt: TinsParamEncrypt? = null
    private var mHttpListener: HttpListener? = null


    private fun checkConfiguration() {
        if (!(mConfigs[EquipsTinsKeys.CONFIG_READY] as Boolean? ?: false)) {
            throw RuntimeException("Configuration is not ready,call configure")
        }
    }

    /**
     * Works before configure(): with no stored url, it decrypts the AppInfo cipher on every call
     * and does not cache the result.
     */
    private fun getBaseUrl(): String {
        val baseUrl = mConfigs[EquipsTinsKeys.MatchBaseUrl] as String?
        return baseUrl ?: onBaseUrl()
    }

    // Decrypts the base url with keys derived from the reversed MD5 of game id and game key
    private fun getBaseUrl(baseUrlCypher: String): String {
        val key1 = StringBuilder(MD5Util.toMd5(getGameId())).reverse().toString()
        val md5Key2Midle = StringBuilder(MD5Util.toMd5(getGameKey())).reverse().toString()
        // Takes the 16 characters at index 12 through 27 of the reversed digest; a digest string
        // shorter than 28 characters makes substring throw.
        val key2 = md5Key2Midle.substring(12, 28)

        return ApiCrypter.decrypt(baseUrlCypher, key1, key2)
    }

    private val baseUrlCrypt: String
        get() {
            // A stored cipher takes priority; otherwise the cipher is read from AppInfo, and that
            // value is not stored here.
            var baseUrlCypher = mConfigs[EquipsTinsKeys.MatchBaseUrlCrypt] as String?
            if (baseUrlCypher == null) {
                baseUrlCypher = AppInfo.baseUrlCrypt(TinsContext.getContext())
            }
            return baseUrlCypher
        }

    private inline fun <reified T> getConfiguration(key: Any): T? {
        return if (mConfigs[key] == null) {
            null
        } else mConfigs[key] as T?
    }

    @get:LayoutRes
    private val loadingLayoutId: Int
        get() {
            val layoutId = mConfigs[EquipsTinsKeys.MatchLoadingLayout] as Int?
            return layoutId ?: R.layout.app_16_core_tins_load_view
        }

    @get:StringRes
    private val requestWaitingMsgId: Int
        get() {
            val msgId = mConfigs[EquipsTinsKeys.MatchRequestWaiting] as Int?
            return msgId ?: R.string.g_base_state_layout_no_data
        }

    /**
     * Always uses the AppInfo cipher, even when a different cipher is stored under
     * MatchBaseUrlCrypt.
     */
    private fun onBaseUrl(): String {
        return getBaseUrl(AppInfo.baseUrlCrypt(TinsContext.getContext()))
    }

    /**
     * Order matters: the id and key are stored first, so the decryption in the last step reads the
     * same values that were just kept. Each setter receives its getter's result, which falls back
     * to AppInfo when the key is unset.
     */
    private fun onDefaultConfigure() {
        withGameId(getGameId())
        withGameKey(getGameKey())
        val baseUrlCypher = baseUrlCrypt
        withGameBaseUrlCrypt(baseUrlCypher)
        withGameBaseUrl(getBaseUrl(baseUrlCypher))
    }

    private fun withGameBaseUrl(baseUrl: String?): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchBaseUrl] = baseUrl
        return this
    }

    private fun withGameBaseUrlCrypt(gameBaseUrl: String?): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchBaseUrlCrypt] = gameBaseUrl
        return this
    }

    private fun withGameId(gameId: String?): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchId] = gameId
        return this
    }

    private fun withGameKey(gameKey: String?): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchKey] = gameKey
        return this
    }

    /**
     * Runs the defaults only once; later calls do nothing because CONFIG_READY is set to true
     * after onDefaultConfigure returns, and nothing here clears it.
     */
    fun configure() {
        if (!isReady) {
            onDefaultConfigure()
            mConfigs[EquipsTinsKeys.CONFIG_READY] = true
        }
    }

    /**
     * Writes the same flag that isFirstLaunched reads, which stays true until this method is
     * called.
     */
    fun firstLaunched(isFirstLaunched: Boolean) {
        SpUtils.getInstance().setAppFlag("isFirstLaunched", isFirstLaunched)
    }

    fun isBoxAppInstalled(context: Context): Boolean {
        return AppUtils.isAppInstalled(AppInfo.boxPackageName(context))
    }

    fun getGameApiUrl(): ApiEntity? {
        return if (mConfigs[EquipsTinsKeys.MatchApiUrl] == null) {
            null
        } else mConfigs[EquipsTinsKeys.MatchApiUrl] as ApiEntity?

    }

    fun getGameBackground(): GameConfigBean? {
        return if (mConfigs[EquipsTinsKeys.MatchBgImg] == null) {
            null
        } else mConfigs[EquipsTinsKeys.MatchBgImg] as GameConfigBean?
    }

    /**
     * Reads AppInfo on each call until configure() stores a value.
     */
    fun getGameId(): String {
        var gameId = mConfigs[EquipsTinsKeys.MatchId] as String?
        if (gameId == null) {
            gameId = AppInfo.gameId(TinsContext.getContext())
        }
        return gameId
    }

    fun getGameKey(): String {
        var gameKey = mConfigs[EquipsTinsKeys.MatchKey] as String?
        if (gameKey == null) {
            gameKey = AppInfo.gameKey(TinsContext.getContext())
        }
        return gameKey
    }

    fun getGameReadStatus(): MenuButtonReadStatusWrapper? {
        return if (mConfigs[EquipsTinsKeys.MatchMsgRead] == null) null else mConfigs[EquipsTinsKeys.MatchMsgRead] as MenuButtonReadStatusWrapper?

    }

    /**
     * 获取请求的监听对象
     * @return HttpListener
     */
    fun getHttpListener(): HttpListener? {
        return mHttpListener
    }

    /**
     * An unset key and a stored null both give false.
     */
    fun getInitReFreshToken(): Boolean {
        return if (mConfigs[EquipsTinsKeys.InitReFreshToken] == null) {
            false
        } else mConfigs[EquipsTinsKeys.InitReFreshToken] as Boolean? ?: false
    }

    fun getParamEncrypt(): TinsParamEncrypt {
        // With no encrypter set, each call returns a new instance that is not kept.
        return mEncrypt ?: TinsParamEncrypt()
    }

    fun getReFreshTokenOver(): Boolean {
        return if (mConfigs[EquipsTinsKeys.ReFreshTokenOver] == null) {
            false
        } else mConfigs[EquipsTinsKeys.ReFreshTokenOver] as Boolean? ?: false
    }

    /**
     * 判断是否首次启动app
     * @return Boolean
     */
    val isFirstLaunched: Boolean
        get() = SpUtils.getInstance().getAppFlag("isFirstLaunched", true)

    /**
     * Stays false until configure() completes, and configure() checks it to skip repeat runs.
     */
    val isReady: Boolean
        get() = mConfigs[EquipsTinsKeys.CONFIG_READY] as Boolean? ?: false

    fun setGameParamEncrypt(mEncrypt: TinsParamEncrypt?): TinsEquips {
        this.mEncrypt = mEncrypt
        return this
    }

    /**
     * 设置请求的监听对象
     * @param mHttpListener
     */
    fun setHttpListener(mHttpListener: HttpListener?): TinsEquips {
        this.mHttpListener = mHttpListener
        return this
    }

    fun urlWrapper(url: String?): String {
        val gameApiUrl = getGameApiUrl()
        return if (gameApiUrl != null) gameApiUrl.url + url else url.toString()
    }

    fun urlWrapperV2(url: String?): String {
        val finalUrl: String
        // Absolute http and https urls pass through unchanged. Relative paths get the api url as a
        // prefix, or the base url when no api url is set; that base url may be decrypted from
        // AppInfo if configure() never ran.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            finalUrl = url ?: ""
        } else {
            val gameApiUrl = getGameApiUrl()
            if (gameApiUrl != null) {
                finalUrl = gameApiUrl.url + url
            } else {
                finalUrl = getBaseUrl() + url
            }
        }

        return finalUrl
    }

    /**
     * urlWrapper and urlWrapperV2 prefix relative paths with this value; passing null makes them
     * fall back.
     */
    fun withGameApiUrl(mGameApiUrl: ApiEntity?): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchApiUrl] = mGameApiUrl
        return this
    }

    fun withGameBackground(mGameBackground: GameConfigBean?): TinsEquips {
        // The bean is also handed to GameConfigHolder, so both that holder and this map reference
        // the same background config.
        GameConfigHolder.getInstance().setConfig(mGameBackground)
        mConfigs[EquipsTinsKeys.MatchBgImg] = mGameBackground
        return this
    }

    fun withGameMsgRead(mWrapper: MenuButtonReadStatusWrapper?): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchMsgRead] = mWrapper
        return this
    }

    fun withInitReFreshToken(mInitReFreshToken: Boolean): TinsEquips {
        mConfigs[EquipsTinsKeys.InitReFreshToken] = mInitReFreshToken
        return this
    }

    fun withLoadingLayoutId(@LayoutRes layoutId: Int): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchLoadingLayout] = layoutId
        return this
    }

    fun withReFreshTokenOver(mReFreshTokenOver: Boolean): TinsEquips {
        mConfigs[EquipsTinsKeys.ReFreshTokenOver] = mReFreshTokenOver
        return this
    }

    fun withRequestWaitingMsgId(@StringRes mRequestWaitingMsgId: Int): TinsEquips {
        mConfigs[EquipsTinsKeys.MatchRequestWaiting] = mRequestWaitingMsgId
        return this
    }

}
