/*
 * Wraps the SolarEngine analytics SDK in one lazily created singleton. onInit configures and
 * starts the SDK. Every tracking call (login, logout, orders, purchases, custom and first events,
 * visitor ID) forwards to SolarEngineManager only once isInited confirms readiness, and is
 * silently dropped before that. Readiness is held in isInit, which is set either by the
 * initialization callback or by isInited noticing the manager's own flag. fillInit then polls on
 * the main thread so the device UUID is applied as visitor ID and preset property once. Both
 * registration methods also post to the /engineReg endpoint through HttpHelper.
 */
package com.oblarix.sdk.utils.data_pool;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.auth.app16.cores.api_helper.HttpHelper;
import com.auth.app16.cores.api_helper.JavaResultHandlerImp;
import com.auth.app16.cores.data_clzz.AuthInfo;
import com.auth.app16.cores.data_clzz.AuthUser;
import com.auth.app16.cores.utils.AppInfo;
import com.auth.app16.cores.utils.DeviceUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAppLoginFirstEventModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.oblarix.sdk.tingle.AppHolder16;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SolarLibInit {
    private static final String TAG = "SolarLibInit";
    /**
     * Gates every tracking method, and once true it stops iniSolar from running setup again.
     */
    private boolean isInit = false;
    /**
     * Set once the visitor ID and preset properties have been applied. fillInit is reached from
     * both the callback and the polling, so this keeps the work from happening twice.
     */
    private boolean isFillInit = false;
    /**
     * Bound to the main looper, so fillInit retries run on the main thread every 500 ms.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read only inside iniSolar, so setDebug must be called before onInit to take effect.
     */
    private boolean isDebug = false;

    // Polls until the SDK reports initialized, then applies the visitor ID and preset properties once
    private void fillInit() {
        if (!isInit) {
            // The result is ignored. Even if this flips isInit to true, the real work happens on
            // the next pass 500 ms later, and polling has no retry limit.
            isInited();
            mHandler.postDelayed(this::fillInit, 500);
            return;
        }
        if (isFillInit) {
            return;
        }
        isFillInit = true;
        setVisitorID(deviceId());
        setPresetProperties();
    }

    private static class Holder {
        private static final SolarLibInit mInstance = new SolarLibInit();
    }

    public static SolarLibInit getInstance() {
        return Holder.mInstance;
    }

    private SolarLibInit() {
    }

    private void iniSolar() {
        // This guard only helps after readiness. A second onInit while initialization is still
        // pending runs preInit and initialize again.
        if (isInit) {
            return;
        }
        SSLUtil.handleSSLHandshake();
        Application app = AppHolder16.getContext();
        String channel = AppInfo.gameChannel(app);
        SolarEngineManager.getInstance().setChannel(channel);
        String appKey = MetaDataUtils.getMetaDataInApp("Solar_appKey");
        Log.d(TAG, "iniSolar: " + appKey);
        // A missing Solar_appKey metadata entry becomes an empty key for both preInit and
        // initialize.
        if (appKey == null) appKey = "";
        // preInit is called before the config is built and before initialize.
        SolarEngineManager.getInstance().preInit(app, appKey);

        SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();
        //! 显示日志
        builder.logEnabled();
        //! 是否启用 2G/3G 上报
        builder.enable2GReporting(true);
        //! 是否属于 GDPR 地区
        builder.isGDPRArea(false);
        //创建远程配置实例
        RemoteConfig requestAttParamsConfig = new RemoteConfig();
        //! 开启远程配置功能
        requestAttParamsConfig.setEnable(true);
        //! 合并远程配置时使用缓存
        requestAttParamsConfig.setMergeType(RemoteConfig.MergeType.WITH_CACHE);
        //! 设置远程配置
        builder.withRemoteConfig(requestAttParamsConfig);
        SolarEngineConfig solarEngineConfig = builder.build();
        // Takes isDebug as it is at this moment, so later setDebug calls do not reach the SDK.
        solarEngineConfig.setDebugModel(isDebug);
        solarEngineConfig.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionFail(int i) {
                Log.d(TAG, "onAttributionFail: " + i);
            }

            @Override
            public void onAttributionSuccess(JSONObject jsonObject) {
                Log.d(TAG, "onAttributionSuccess: " + jsonObject);
            }
        });

        // Any nonzero status writes false into isInit, even if isInited had already set it to true
        // from the manager's flag.
        OnInitializationCallback callback = new OnInitializationCallback() {
            @Override
            public void onInitializationCompleted(int status) {
                // SDK 正式初始化，在回调方法中 status 返回状态码为 0 代表 SDK 初始化成功
                isInit = status == 0;
                LogUtils.d(TAG, "iniSolar: " + status);
                if (isInit) fillInit();
            }
        };
        SolarEngineManager.getInstance().initialize(app, appKey, solarEngineConfig, callback);
        // Starts polling right away instead of waiting for the callback. Whichever path sees
        // readiness first applies the visitor ID and preset properties.
        fillInit();
    }

    /**
     * Returns the cached flag, otherwise falls back to the manager's public isInit field and
     * caches a true result. A false result is never cached, so every call re-checks.
     */
    private boolean isInited() {
        if (isInit) {
            Log.d(TAG, "iniSolar: ok");
            return true;
        }
        if (!SolarEngineManager.getInstance().isInit) {
            Log.d(TAG, "iniSolar: no");
            return false;
        } else {
            isInit = true;
            Log.d(TAG, "iniSolar: yes");
            return true;
        }
    }

    /**
     * Copies each entry as a string property. A null map throws inside the try and yields an empty
     * object. An exception partway through returns only the entries added so far.
     */
    private JSONObject mapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonObject.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setPresetProperties() {
        if (!isInited()) {
            return;
        }
        Application app = AppHolder16.getContext();
        Map<String, String> properties = new HashMap<>();
        properties.put("app_deviceId", DeviceUtil.getUUID(app));
        // Attaches the device UUID under app_deviceId to every preset event type.
        SolarEngineManager.getInstance().setPresetEventProperties(PresetEventType.All, mapToJson(properties));
    }

    public void createOrder(String orderId, double orderAmount, String orderCurrency, String orderProduct) {
        if (!isInited()) {
            return;
        }
        // The last two model arguments are always an empty string and null.
        SEOrderEventModel orderEventModel = new SEOrderEventModel(orderId, orderAmount, orderCurrency, orderProduct, "", null);
        SolarEngineManager.getInstance().trackOrder(orderEventModel);

    }

    public void customEvent(String eventName) {
        // An empty map becomes an empty JSON object, so the event is tracked with no properties.
        customEvent(eventName, new HashMap<>());
    }

    public void customEvent(String eventName, Map<String, String> eventData) {
        if (!isInited()) {
            return;
        }
        // 自定义事件
        SolarEngineManager.getInstance().track(eventName, mapToJson(eventData));
    }

    /**
     * The same UUID serves as the visitor ID in fillInit and as the app_deviceId preset property.
     */
    public String deviceId() {
        return DeviceUtil.getUUID(AppHolder16.getContext());
    }

    public void login(String lastAccountId) {
        if (!isInited()) {
            return;
        }
        // 登录
        SolarEngineManager.getInstance().login(lastAccountId);
    }

    public void logout() {
        if (!isInited()) {
            return;
        }
        SolarEngineManager.getInstance().logout();
    }

    public void onFirstLogin(String check_id, String login_type, Map<String, String> properties) {
        if (!isInited()) {
            return;
        }
        // Nothing is tracked unless a user is logged in.
        AuthUser user = AppHolder16.userEvent().loginUserInfo();
        if (user == null) {
            return;
        }
        String accountId = "userid_" + user.getUserid();
        // A null user id concatenates to "userid_null" and is skipped here, while an id of 42
        // gives "userid_42". Any id whose text ends in "null" is skipped as well.
        if (accountId.endsWith("null")) {
            return;
        }
        // The SDK login is issued before the first-login event is tracked.
        login(accountId);
        SEAppLoginFirstEventModel  firstLoginEventModel = new SEAppLoginFirstEventModel();
        firstLoginEventModel.setCheckId(check_id);
        firstLoginEventModel.setLoginType(login_type);
        firstLoginEventModel.setCustomProperties(mapToJson(properties));
        SolarEngineManager.getInstance().trackFirstEvent(firstLoginEventModel);

    }

    public void onFirstRegister(String check_id, String account_type, Map<String, String> properties) {
        if (!isInited()) {
            return;
        }
        SEAppRegisterFirstEventModel firstEventModel = new SEAppRegisterFirstEventModel();
        firstEventModel.setCheckId(check_id);
        firstEventModel.setRegType(account_type);
        firstEventModel.setCustomProperties(mapToJson(properties));
        SolarEngineManager.getInstance().trackFirstEvent(firstEventModel);

        // Posts a null body to /engineReg after the event has been tracked, and only logs the
        // result.
        HttpHelper.newInstance().url("/engineReg").postString(null, true, new JavaResultHandlerImp<String>() {
            @Override
            public void onResultRaw(String raw) {
                Log.d(TAG, "onResultRaw: /engineReg == yes");
            }

            @Override
            public void failure(com.auth.app16.cores.api_helper.Error error) {
                Log.d(TAG, "onError: " + error.getMsg());
            }
        });

    }

    public void onInit() {
        iniSolar();
    }

    /**
     * Parameter order here is account_type then check_id, the reverse of onFirstLogin.
     */
    public void onLogin(String account_type, String check_id, Map<String, String> properties) {
        if (!isInited()) {
            return;
        }
        AuthUser user = AppHolder16.userEvent().loginUserInfo();
        if (user == null) {
            return;
        }
        String accountId = "userid_" + user.getUserid();
        if (accountId.endsWith("null")) {
            return;
        }
        login(accountId);
        SolarEngineManager.getInstance()
                .trackAppLogin(new SELoginEventModel(account_type,check_id,mapToJson(properties)));
    }

    public void onRegister(String account_type, String check_id, Map<String, String> properties) {
        if (!isInited()) {
            return;
        }
        // The same prefixed account id as onLogin, and none for a missing user id.
        String accountId = "userid_" + AuthInfo.getUserid();
        if (!accountId.endsWith("null")) {
            login(accountId);
        }
        // The register event is tracked even when login was skipped for a missing id.
        SolarEngineManager.getInstance()
                .trackAppRegister(new SERegisterEventModel(account_type,check_id,mapToJson(properties)));
        HttpHelper.newInstance().url("/engineReg").postString(null, true, new JavaResultHandlerImp<String>() {
            @Override
            public void onResultRaw(String raw) {
                Log.d(TAG, "onResultRaw: /engineReg == yes");
            }

            @Override
            public void failure(com.auth.app16.cores.api_helper.Error error) {
                Log.d(TAG, "onError: " + error.getMsg());
            }
        });

    }

    /**
     * Builds the purchase model from every argument as given, with properties allowed to be null.
     */
    public void purchase(String orderId, double orderAmount, String orderCurrency, String productId, String productName, String productCategory, int productAmount, int status, String errorMessage, JSONObject properties) {
        if (!isInited()) {
            return;
        }
        SEPurchaseEventModel purchaseEventModel = new SEPurchaseEventModel(orderId,orderAmount,orderCurrency,productId,productName,productCategory,productAmount,status,errorMessage,properties);
        SolarEngineManager.getInstance().trackPurchase(purchaseEventModel);
    }

    public void purchaseFailed(String orderId, double orderAmount, String orderCurrency, String productId, String productName, String productCategory) {
        // Failure is recorded as quantity 1 and status 2, with an empty error message and no
        // properties.
        purchase(orderId, orderAmount, orderCurrency, productId, productName, productCategory, 1, 2, "",null);
    }

    public void purchaseSuccess(String orderId, double orderAmount, String orderCurrency, String productId, String productName, String productCategory) {
        // Same as purchaseFailed except that the status is 1.
        purchase(orderId, orderAmount, orderCurrency, productId, productName, productCategory, 1, 1, "", null);
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    public void setVisitorID(String visitorID) {
        // Calls made before readiness are dropped, so fillInit re-applies the device UUID once the
        // SDK is ready.
        if (!isInited()) {
            return;
        }
        SolarEngineManager.getInstance().setVisitorID(visitorID);
    }

}
