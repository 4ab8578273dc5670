package com.oblarix.sdk.tingle

import android.app.Application
import com.auth.app16.cores.jin_equips.TinsEquips
import com.auth.app16.cores.tins_context.TinsContext
import com.auth.app16.libls.xutils.DbManager
import com.auth.app16.libls.xutils.x
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.oblarix.sdk.analytics.page.PageListen
import com.oblarix.sdk.bargain.proxy.PaymentProxy
import com.oblarix.sdk.analytics.https.VFHttpListener
import com.oblarix.sdk.renew.Vers
import com.oblarix.sdk.testimony.proxy.AuthProxy
import com.oblarix.sdk.utils.GameParamEncrypt
import com.oblarix.sdk.utils.crash.KKCrashUtils
import com.oblarix.sdk.utils.data_pool.SolarLibInit
import com.oblarix.sdk.utils.third_auth.SevenPlayTwitterManager
import java.util.Locale

/**
 * The SDK as the game sees it: [init] once at start, then the login, payment and update entries.
 */
object AppHolder16 {
    private var mApplication: Application? = null

    /**
     * Local cache of the online-service chat messages.
     */
    val daoConfig: DbManager.DaoConfig by lazy { DbManager.DaoConfig().setDbName("app16_tingle.db") }

    /**
     * Property form of [getContext] for Kotlin callers.
     */
    val context: Application
        @JvmName("context") get() = getContext()

    /**
     * Property form of [getConfigurator] for Kotlin callers.
     */
    val configurator: TinsEquips
        @JvmName("configurator") get() = getConfigurator()

    /**
     * Starts the SDK: the libraries it carries, the game's settings from the manifest, the request
     * envelope and response hook, crash saving, analytics and the activity lifecycle hooks that
     * fetch /api and /config, refresh the token, show the float icon and the update prompt.
     */
    @JvmStatic
    fun init(application: Application) {
        mApplication = application
        Utils.init(application)
        x.Ext.init(application)
        getConfigurator().configure()
        getConfigurator().setGameParamEncrypt(GameParamEncrypt()).setHttpListener(VFHttpListener())
        KKCrashUtils.getInstance().init(application)
        SolarLibInit.getInstance().onInit()
        SevenPlayTwitterManager.getInstance().twitterInit()
        PageListen.get().initialize()
    }

    @JvmStatic
    fun getContext(): Application = mApplication ?: TinsContext.getContext()

    @JvmStatic
    fun getConfigurator(): TinsEquips = TinsEquips.getInstance()

    @JvmStatic
    fun userEvent(): AuthProxy = AuthProxy.getInstance()

    @JvmStatic
    fun onPaying(): PaymentProxy = PaymentProxy.getInstance()

    @JvmStatic
    fun updateEvent(): Vers = Vers.getInstance()

    @JvmStatic
    fun onScreenWidth(): Int = ScreenUtils.getAppScreenWidth()

    @JvmStatic
    fun locale(): Locale = getContext().resources.configuration.locales[0]
}
