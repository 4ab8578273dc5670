/*
 * Collects payment fields through chained setters and starts a payment with startPaying. Fields
 * default to empty strings and ext to "$", and user id and token are read from AuthInfo when the
 * builder is made. startPaying sends a logged-out user to login, then validates the fields, logs
 * an analytics click and opens PaymentTinActivity with a PlayingParam built from the fields. It
 * returns a missing-field message, or an empty string when it opened login or the payment screen.
 */
package com.oblarix.sdk.bargain.proxy;

import android.app.Activity;

import com.auth.app16.cores.data_clzz.AuthInfo;
import com.auth.app16.cores.data_clzz.play_param.PlayingParam;
import com.auth.app16.cores.utils.ToastView;
import com.blankj.utilcode.util.LogUtils;
import com.oblarix.sdk.R;
import com.oblarix.sdk.bargain.PaymentTinActivity;
import com.oblarix.sdk.tingle.AppHolder16;
import com.oblarix.sdk.utils.data_pool.AnalyticsEventUtil;

public class PaymentParamBuilder {
    //Payment
    private String mPayId = "";
    private String mOrder = "";
    private String mPayType = "";
    private String mMoney = "";
    private String mLevel = "";
    private String mRoleName = "";
    private String mRoleId = "";
    private String mServer = "";
    private String mInfo = "";
    /**
     * Ext is not checked by checkInfo, so it stays "$" unless set.
     */
    private String mExt = "$";
    //Auth
    private String mUId = AuthInfo.getUserid();
    private String mToken = AuthInfo.getToken();
    private boolean mOnlyQueryHistory = false;

    /**
     * Each check overwrites nePt, so only the last missing field in this order is reported: with
     * PayId and Server both empty the result is "what is the Server". PayType and ext are not
     * checked, and onlyQueryHistory skips every check.
     */
    private String checkInfo() {
        String nePt = "";
        PlayingParam param = create();
        boolean onlyQueryHistory = param.isOnlyQueryHistory();
        if (onlyQueryHistory) return nePt;
        if (param.getPayId().isEmpty()) nePt = "what is the PayId";
        if (param.getOrder().isEmpty()) nePt = "what is the Order";
        if (param.getMoney().isEmpty()) nePt = "what is the Money";
        if (param.getLevel().isEmpty()) nePt = "what is the Level";
        if (param.getRoleName().isEmpty()) nePt = "what is the RoleName";
        if (param.getRoleId().isEmpty()) nePt = "what is the RoleId";
        if (param.getInfo().isEmpty()) nePt = "what is the Info";
        if (param.getServer().isEmpty()) nePt = "what is the Server";
        LogUtils.d(nePt);
        return nePt;
    }

    /**
     * Builds a fresh PlayingParam from the current fields; startPaying calls it twice, once inside
     * checkInfo and once for the launch.
     */
    private PlayingParam create() {
        return new PlayingParam(mPayId, mOrder, mPayType, mMoney, mLevel, mRoleName, mRoleId, mInfo, mExt, mServer,
                mUId, mToken, mOnlyQueryHistory);
    }

    public PaymentParamBuilder ext(String ext) {
        mExt = ext;
        return this;
    }

    public PaymentParamBuilder info(String info) {
        mInfo = info;
        return this;
    }

    public PaymentParamBuilder level(String level) {
        mLevel = level;
        return this;
    }

    public PaymentParamBuilder money(String money) {
        mMoney = money;
        return this;
    }

    public PaymentParamBuilder onlyQueryHistory(boolean onlyQueryHistory) {
        mOnlyQueryHistory = onlyQueryHistory;
        return this;
    }

    public PaymentParamBuilder order(String order) {
        mOrder = order;
        return this;
    }

    public PaymentParamBuilder payId(String payId) {
        mPayId = payId;
        return this;
    }

    public PaymentParamBuilder payType(String payType) {
        mPayType = payType;
        return this;
    }

    public PaymentParamBuilder roleId(String roleId) {
        mRoleId = roleId;
        return this;
    }

    public PaymentParamBuilder roleName(String roleName) {
        mRoleName = roleName;
        return this;
    }

    public PaymentParamBuilder server(String server) {
        mServer = server;
        return this;
    }

    public String startPaying(Activity activity) {
        // Logged out: login is opened with the payment listener and "" is returned, the same value
        // as a launched payment.
        if (AppHolder16.userEvent().isLogOut()) {
            AppHolder16.userEvent().onLogin(activity, AppHolder16.onPaying().getIPayListener());
            return "";
        }
        String neeptoil = checkInfo();
        if (neeptoil.length() > 0) {
            ToastView.toastHint(activity, AppHolder16.getContext().getString(R.string.tingle_the_oder_info_not_in_all));
            return neeptoil;
        }
        // The analytics event is sent only after validation passes, right before the payment
        // screen opens.
        AnalyticsEventUtil.getInstance().clickPayDialog(mMoney, mExt, mOrder, mPayType);
        PaymentTinActivity.entry(activity, create());
        return "";
    }

    public PaymentParamBuilder token(String token) {
        mToken = token;
        return this;
    }

    public PaymentParamBuilder uId(String uid) {
        mUId = uid;
        return this;
    }
}
