/*
 * Sends the SDK's login, sign-up, payment and level events both to Firebase Analytics and to
 * SolarLibInit's tracking calls. getInstance creates a single instance lazily, and its init
 * fetches the Firebase instance from AppHolder16's context, so that context must exist before the
 * first call. firstIntoEvent uses the game-background flags to choose between the plain and the
 * "first" login or register paths, and either register path can also emit a login. Custom events
 * go through onLogEvent, which logs the Bundle to Firebase and then copies it into a string map
 * for customEvent.
 */
package com.oblarix.sdk.utils.data_pool

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import com.auth.app16.cores.data_clzz.AuthUser
import com.blankj.utilcode.util.TimeUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16
import java.text.SimpleDateFormat
import java.util.Locale

class AnalyticsEventUtil private constructor() {

    /**
     * Set in init. Every use goes through ?., so a null value skips only the Firebase call, not
     * the SolarLibInit one.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    init {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics =
                FirebaseAnalytics.getInstance(AppHolder16.getContext())
        }
    }

    /**
     * Builds a "yyyy-MM-dd=<deviceId>" string from the current date in the default locale. It
     * stores that string as the dateStr user property and passes the same string to onFirstLogin.
     * Unlike login, it does not call onLogin.
     */
    private fun firstLogin(map: Map<String, String>, mLogInType: String) {

        val mSdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val mDateStr = TimeUtils.getNowString(mSdf)

        val builder = StringBuilder()
        builder.append(mDateStr)
        builder.append("=")
        builder.append(SolarLibInit.getInstance().deviceId())

        mFirebaseAnalytics?.setUserProperty("dateStr", builder.toString())

        mFirebaseAnalytics?.logEvent("login", map.mapToBundle())

        SolarLibInit.getInstance().onFirstLogin(builder.toString(), mLogInType, map)
    }

    /**
     * Reports the device id to onFirstRegister and sets it as the device user property. When
     * isEngineRegLogin is true, login then logs a second Firebase event named login.
     */
    private fun firstRegister(mLogInType: String, map: Map<String, String>) {

        val dt = SolarLibInit.getInstance().deviceId()

        SolarLibInit.getInstance().onFirstRegister(dt, mLogInType, map)

        mFirebaseAnalytics?.setUserProperty("device", SolarLibInit.getInstance().deviceId())
        mFirebaseAnalytics?.logEvent("sign_up", map.mapToBundle())

        // 提交 注册就是登录事件
        if (AppHolder16.getConfigurator().getGameBackground()?.isEngineRegLogin() == true) {
            login(map, mLogInType)
        }
    }

    private fun login(map: Map<String, String>, mLogInType: String) {

        mFirebaseAnalytics?.logEvent("login", map.mapToBundle())

        SolarLibInit.getInstance().onLogin(mLogInType, "success", map)
    }

    /**
     * Works like firstRegister but without the device id or user property, and reports through
     * onRegister with a fixed "success" status.
     */
    private fun register(map: Map<String, String>, mLogInType: String) {

        mFirebaseAnalytics?.logEvent("sign_up", map.mapToBundle())

        SolarLibInit.getInstance().onRegister(mLogInType, "success", map)

        if (AppHolder16.getConfigurator().getGameBackground()?.isEngineRegLogin() == true) {
            login(map, mLogInType)
        }
    }

    /**
     * Each entry is stored with putString, so a null value is kept as a null entry.
     */
    private fun Map<String, String?>.mapToBundle(): Bundle {

        val bundle = Bundle()

        this.entries.forEach {
            bundle.putString(it.key, it.value)
        }

        return bundle
    }

    /**
     * Unparseable text becomes 0.0: "12.5" gives 12.5 and "abc" gives 0.0. Callers treat 0.0,
     * including a real "0", as a reason to stop.
     */
    private fun moneyValue(money: String): Double {
        return try {
            money.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Firebase receives the Bundle as is, while customEvent receives each value through toString,
     * so true arrives as "true" and a null value as "null".
     */
    private fun onLogEvent(eventName: String, mBundle: Bundle = bundleOf("success" to true)) {

        onLogEventFirebase(eventName, mBundle)

        val map: MutableMap<String, String> = mutableMapOf()

        mBundle.keySet().forEach {
            map[it] = mBundle[it].toString()
        }

        SolarLibInit.getInstance().customEvent(eventName, map)
    }

    private fun onLogEventFirebase(eventName: String, mBundle: Bundle = bundleOf("success" to true)) {
        mFirebaseAnalytics?.logEvent(eventName, mBundle)
    }

    fun clickFloatEvent() {
        onLogEvent(AppHolder16.getContext().getString(R.string.shipper_click_float_ball))
    }

    fun clickPayDialog(money: String?, onUnit: String?, orderId: String, payType: String?) {

        // Only an empty string returns here. A null money still logs the click, then parses as 0.0
        // and stops before createOrder.
        if (money?.isEmpty() == true) {
            return
        }

        onLogEvent(
            AppHolder16.getContext().getString(R.string.shipper_click_pay_dialog),
            mBundle = bundleOf("success" to true, "value" to money),
        )

        val mMoneyValue = moneyValue(money ?: "")

        if (mMoneyValue == 0.0) {
            return
        }

        val mUnit = onUnit ?: "$"

        SolarLibInit.getInstance().createOrder(orderId, mMoneyValue, mUnit, payType ?: "")
    }

    fun createRoleEvent() {
        onLogEvent(AppHolder16.getContext().getString(R.string.shipper_create_role))
    }

    /**
     * 首次登录回调
     *
     * */
    fun firstIntoEvent(
        isRegister: Boolean,
        mType: String,
        map: Map<String, String>,
    ) {

        // An empty type is reported as "account".
        val mLogInType = if (mType.isEmpty()) {
            ACCOUNT
        } else {
            mType
        }

        if (isRegister) {

            // Only an explicit false takes the plain path. A missing game background returns null
            // and goes to firstRegister.
            if (AppHolder16.getConfigurator().getGameBackground()?.isEngineReg() == false) {
                register(map, mLogInType)
            } else {
                // 提交 引擎注册事件
                firstRegister(mLogInType, map)
            }

        } else {

            // A null game background likewise goes to firstLogin.
            if (AppHolder16.getConfigurator().getGameBackground()?.isEngineLogin() == false) {
                login(map, mLogInType)
            } else {
                // 提交 登录事件
                firstLogin(map, mLogInType)
            }

        }
    }

    fun order(orderId: String, pid: String?, money: String?, payType: String?, onUnit: String?) {
        val eventName = AppHolder16.getContext().getString(R.string.shipper_recharge)
        Log.d(TAG, "order:  money $money")

        // 充值
        val mUnit = onUnit ?: unit
        // An unparseable or zero amount stops here, before any event is logged.
        val mMoneyValue = moneyValue(money ?: "")
        if (mMoneyValue == 0.0) {
            return
        }

        Log.d(TAG, "order:  moneyValue $mMoneyValue")
        Log.d(TAG, "order:  eventName $eventName")

        // The custom recharge event carries pid as its value, not the amount.
        onLogEvent(eventName, bundleOf(
            "success" to true,
            "value" to (pid ?: ""),
        ))

        val loginUserInfo: AuthUser? = AppHolder16.userEvent().loginUserInfo()
        val mUserId = loginUserInfo?.userid ?: ""
        // A null payType is stored as a null entry. The user id is empty when no user is logged
        // in.
        val mBundle = bundleOf(
            FirebaseAnalytics.Param.VALUE to mMoneyValue,
            FirebaseAnalytics.Param.CONTENT_TYPE to payType,
            FirebaseAnalytics.Param.TRANSACTION_ID to (pid ?: ""),
            FirebaseAnalytics.Param.CURRENCY to mUnit,
            "content" to mUserId// 用户的唯一id
        )

        Log.d(TAG, "order:  PURCHASE  ")

        onLogEventFirebase(FirebaseAnalytics.Event.PURCHASE, mBundle)

        // pid is passed in two argument positions, and the caller's orderId goes last.
        SolarLibInit.getInstance().purchaseSuccess(
            pid,
            mMoneyValue,
            mUnit,
            pid,
            payType,
            orderId
        )
    }

    /**
     * A null id is sent as an empty level string.
     */
    fun platformPackageEvent(id: String?) {
        val eventName = AppHolder16.getContext().getString(R.string.shipper_platform_package)
        onLogEvent(eventName, mBundle = bundleOf("level" to (id ?: "")))
    }

    /**
     * Only levels that appear exactly in the list log anything: 50 logs, while 55 returns
     * silently.
     */
    fun receiveLevelPackageEvent(level: Int) {

        val eventName = AppHolder16.getContext().getString(R.string.shipper_level_package)
        val mArray = arrayOf(30, 50, 70, 90, 120, 150, 170, 200, 220, 250, 270, 300)
        val mLevel = mArray.find { level == it } ?: return
        onLogEvent(eventName, mBundle = bundleOf("level" to mLevel))
    }

    /**
     * Works like receiveLevelPackageEvent, but this list also contains 130.
     */
    fun roleEvent(level: Int) {

        val eventName = AppHolder16.getContext().getString(R.string.shipper_role_level)

        val mArray = arrayOf(30, 50, 70, 90, 120, 130, 150, 170, 200, 220, 250, 270, 300)
        val mLevel = mArray.find { level == it } ?: return

        onLogEvent(eventName, mBundle = bundleOf("level" to mLevel))
    }

    companion object {

        private const val TAG = "AnalyticsEventUtil"

        const val SIGN_USERID = "userid"
        const val SIGN_STATUS = "Sign_status"
        const val SIGN_ACCOUNT = "account"

        const val unit = "$"

        private const val ACCOUNT = SIGN_ACCOUNT

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var sInstance: AnalyticsEventUtil? = null

        @JvmStatic
        fun getInstance() = sInstance ?: (AnalyticsEventUtil()).also { sInstance = it }
    }
}
