/*
 * Payment order parameters serialized with Gson, each field under its @SerializedName key, to
 * build a JSON order string or a flat string map through a JSON round trip. Callers supply the
 * order fields through the full constructor or the setters, while app name, package name, type and
 * source are fixed when the object is created. Most getters turn null into the empty string. The
 * class also reads and writes a shared flag in ACache recording whether Google purchases have all
 * been consumed; that flag is not a field, so it stays out of the serialized data.
 */
package com.auth.app16.cores.data_clzz.play_param;

import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.auth.app16.cores.buffered.ACache;
import com.auth.app16.cores.tins_context.TinsContext;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlayingParam implements Serializable{

    public static final String TAG = "PlayingParam";

    @SerializedName(value = "changeid")
    private String mPayId = "";

    @SerializedName(value = "order")
    private String mOrder = "";

    @SerializedName(value = "pay")
    private String mPayType = "";

    @SerializedName(value = "money")
    private String mMoney = "";

    @SerializedName(value = "level")
    private String mLevel = "";

    @SerializedName(value = "rolename")
    private String mRoleName = "";

    @SerializedName(value = "role_id")
    private String mRoleId = "";

    @SerializedName(value = "server")
    private String mServer = "";

    @SerializedName(value = "info")
    private String mInfo = "";

    @SerializedName(value = "ext")
    private String mExt = "";

    @SerializedName(value = "uid")
    private String mUId = "";

    @SerializedName(value = "token")
    private String mToken = "";

    //以下不需要外部传值
    @SerializedName(value = "appname")
    private final String mAppName = AppUtils.getAppName();

    @SerializedName(value = "type")
    private final String mType = "android";

    @SerializedName(value = "desc")
    private final String mDesc = TinsContext.getContext().getPackageName();

    @SerializedName(value = "source")
    private final String mSource = "android";

    /**
     * Serialized as a JSON boolean, the only field here that is not a string.
     */
    @SerializedName(value = "onlyQueryHistory")
     private boolean mOnlyQueryHistory = false;

    /**
     * Package-private, unlike the other fields, but still serialized under the vouchersid key.
     */
    @SerializedName(value = "vouchersid")
    String vouchersId = "";

    public PlayingParam() {
    }

    /**
     * The argument order differs from the field order: server comes after info and ext here, so
     * positional callers must follow this signature.
     */
    public PlayingParam(String changeid, String order, String pay, String money, String level, String rolename, String role_id, String info, String ext, String server, String uid, String token, boolean onlyQueryHistory) {
        this.mPayId = changeid;
        this.mOrder = order;
        this.mPayType = pay;
        this.mMoney = money;
        this.mLevel = level;
        this.mRoleName = rolename;
        this.mRoleId = role_id;
        this.mInfo = info;
        this.mExt = ext;
        this.mServer = server;
        this.mUId = uid;
        this.mToken = token;
        this.mOnlyQueryHistory = onlyQueryHistory;
    }

    /**
     * Parses the JSON back into a string map; malformed JSON, or a null parse result that makes
     * putAll throw, ends in the catch and yields an empty map instead of failing.
     */
    private static Map<String, String> toMap(String orderInfo) {
        Map<String, String> map = new HashMap<>();
        try {
            Map<String, String> nMap = GsonUtils.fromJson(orderInfo, new TypeToken<Map<String, String>>() {
            }.getType());
            map.putAll(nMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * getExt, getPayType, getToken and getUId return the stored value as is, so a null passed to
     * the constructor or setter comes back as null.
     */
    public String getExt() {
        return mExt;
    }

    public String getInfo() {
        return mInfo != null ? mInfo : "";
    }

    public String getLevel() {
        return mLevel != null ? mLevel : "";
    }

    public String getMoney() {
        return mMoney != null ? mMoney : "";
    }

    public String getOrder() {
        return mOrder != null ? mOrder : "";
    }

    public String getPayId() {
        return mPayId != null ? mPayId : "";
    }

    public String getPayType() {
        return mPayType;
    }

    public String getRoleId() {
        return mRoleId != null ? mRoleId : "";
    }

    public String getRoleName() {
        return mRoleName != null ? mRoleName : "";
    }

    public String getServer() {
        return mServer != null ? mServer : "";
    }

    /**
     * getSource and getType return the literal rather than the field; both fields hold the same
     * value.
     */
    public String getSource() {
        return "android";
    }

    public String getToken() {
        return mToken;
    }

    public String getType() {
        return "android";
    }

    public String getUId() {
        return mUId;
    }

    /**
     * The stored flag is "1" or "0"; a key never written comes back from ACache as the empty
     * string, so the null fallback does not apply and the result is false until
     * setIsGooglePayedConsumed(true) has been persisted.
     */
    public boolean isGooglePayedAllConsumed() {
        String str = ACache.get().getAsString("isGooglePayedAllConsumed");
        Log.d(TAG, "isGooglePayedAllConsumed: "+str+"");
        str = str == null ? "1" : str;
        return str.equals("1");
    }

    public boolean isOnlyQueryHistory() {
        return mOnlyQueryHistory;
    }

    public String orderInfo() {
        return GsonUtils.toJson(this);
    }

    public void setIsGooglePayedConsumed(boolean consumed) {
        // The write runs on the disk IO executor and this method returns at once, so a read right
        // after the call may still see the previous value.
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            ACache.get().put("isGooglePayedAllConsumed", consumed?"1" : "0");
        });
    }

    public void setPayId(String payId) {
        // An empty id is ignored and the current one kept; payId must be non-null.
        if (!payId.isEmpty()) mPayId = payId;
    }

    public void setPayType(String payType) {
        mPayType = payType;
    }

    public void setVouchersId(String vouchersId){this.vouchersId = vouchersId;}

    public String getVouchersId(){return this.vouchersId;}

    /**
     * Example: a param with money "6" yields a map holding "money" → "6" plus every other
     * serialized key, such as "type" → "android" and "source" → "android".
     */
    public Map<String, String> toMap() {
        return toMap(this.orderInfo());
    }

}
