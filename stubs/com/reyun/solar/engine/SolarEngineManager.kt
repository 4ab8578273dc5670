// Stand-in for the SolarEngine analytics SDK (com.reyun.solar.engine): initialisation succeeds at
// once and every tracked event is only logged; nothing is recorded or sent.
package com.reyun.solar.engine

import android.app.Application
import android.util.Log
import com.reyun.solar.engine.config.RemoteConfig
import com.reyun.solar.engine.infos.PresetEventType
import com.reyun.solar.engine.infos.SEAppFirstEventModel
import com.reyun.solar.engine.infos.SELoginEventModel
import com.reyun.solar.engine.infos.SEOrderEventModel
import com.reyun.solar.engine.infos.SEPurchaseEventModel
import com.reyun.solar.engine.infos.SERegisterEventModel
import org.json.JSONObject

interface OnAttributionListener {
    fun onAttributionFail(code: Int)

    fun onAttributionSuccess(attribution: JSONObject?)
}

interface OnInitializationCallback {
    /** status 0 means success. */
    fun onInitializationCompleted(status: Int)
}

class SolarEngineConfig private constructor(val logEnabled: Boolean, val remoteConfig: RemoteConfig?) {
    var debugModel = false
    /**
     * Never called in this stub; SolarEngine reports attribution results through this listener.
     */
    var onAttributionListener: OnAttributionListener? = null

    class Builder {
        private var mLogEnabled = false
        private var mRemoteConfig: RemoteConfig? = null

        fun logEnabled(): Builder = apply { mLogEnabled = true }

        /**
         * Returns the builder without storing the flag, as isGDPRArea below does too; the
         * SolarEngine builder keeps both settings.
         */
        fun enable2GReporting(enable: Boolean): Builder = this

        fun isGDPRArea(isGDPRArea: Boolean): Builder = this

        fun withRemoteConfig(config: RemoteConfig): Builder = apply { mRemoteConfig = config }

        fun build() = SolarEngineConfig(mLogEnabled, mRemoteConfig)
    }
}

class SolarEngineManager private constructor() {
    /** True once initialize has completed. */
    @JvmField
    var isInit = false

    private fun log(msg: String) = Log.d(TAG, msg)

    fun setChannel(channel: String?) = log("setChannel: $channel")

    fun preInit(app: Application, appKey: String) = log("preInit: $appKey")

    fun initialize(app: Application, appKey: String, config: SolarEngineConfig, callback: OnInitializationCallback?) {
        isInit = true
        log("initialize: $appKey")
        callback?.onInitializationCompleted(0)
    }

    fun setPresetEventProperties(type: PresetEventType, properties: JSONObject?) = log("preset $type: $properties")

    fun setVisitorID(visitorID: String?) = log("setVisitorID: $visitorID")

    fun login(accountId: String?) = log("login: $accountId")

    fun logout() = log("logout")

    fun track(eventName: String, properties: JSONObject?) = log("track $eventName: $properties")

    fun trackOrder(model: SEOrderEventModel) = log("trackOrder: ${model.orderId}")

    fun trackFirstEvent(model: SEAppFirstEventModel) = log("trackFirstEvent: ${model.checkId}")

    fun trackAppLogin(model: SELoginEventModel) = log("trackAppLogin: ${model.loginType}")

    fun trackAppRegister(model: SERegisterEventModel) = log("trackAppRegister: ${model.regType}")

    fun trackPurchase(model: SEPurchaseEventModel) = log("trackPurchase: ${model.orderId} ${model.status}")

    companion object {
        private const val TAG = "SolarEngine"
        private val sInstance by lazy { SolarEngineManager() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
