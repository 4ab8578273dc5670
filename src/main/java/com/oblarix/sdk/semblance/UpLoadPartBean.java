/*
 * Collects a game role's name, server, level, gid, area and state and posts them to the "/role"
 * endpoint. Callers chain the setters plus one of logIn, createRole or upLoad to pick the state
 * code, then call submitting. submitting first checks the session, then copies the values into
 * GamePartDelegate and sends them. Once the server replies, it records an analytics event that
 * depends on the state.
 */
package com.oblarix.sdk.semblance;

import android.app.Activity;
import android.util.Log;

import com.auth.app16.cores.api_helper.HttpHelper;
import com.auth.app16.cores.api_helper.JavaResultHandlerImp;
import com.auth.app16.cores.data_clzz.AuthInfo;
import com.auth.app16.cores.data_clzz.AuthUser;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.oblarix.sdk.tingle.AppHolder16;
import com.oblarix.sdk.utils.data_pool.AnalyticsEventUtil;

import java.util.Map;

public class UpLoadPartBean {
    private static final String TAG = "UpLoadPartBean";
    /**
     * State codes sent as "state". Gson skips static fields by default, so these constants never
     * appear in the request body.
     */
    public static final String login = "2";
    public static final String createRole = "1";
    public static final String upLoad = "3";

    @SerializedName("name")
    private String name = "";
    @SerializedName("server")
    private String server = "";
    @SerializedName("level")
    private String level = "";
    @SerializedName("gid")
    private String gid = "";
    @SerializedName("area")
    private String area = "";
    /**
     * 点 登陆 的时候传2 创建角色时候传 1
     * 点升级时候 3
     */
    @SerializedName("state")
    private String state = "";

    private String userId() {
        final AuthUser user = AuthInfo.getLogInUser();
        String userid = user == null ? "" : user.getUserid();
        if(userid == null) userid = "";
        return userid;
    }

    private String userToken() {
        final AuthUser user = AuthInfo.getLogInUser();
        return user == null ? "" : user.getToken();
    }

    public UpLoadPartBean() {

    }


    /**
     * Marks the report as role creation, so a reply triggers the role-creation analytics event and
     * not a level event.
     */
    public UpLoadPartBean createRole() {
        state = createRole;
        return this;
    }


    public String getArea() {
        return area == null ? "" : area;
    }

    public String getGid() {
        return gid == null ? "" : gid;
    }

    public String getLevel() {
        return level == null ? "" : level;
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return server == null ? "" : server;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    /**
     * Sets state to the login code "2"; a reply then reports the level through roleEvent.
     */
    public UpLoadPartBean logIn() {
        state = login;
        return this;
    }

    public UpLoadPartBean setArea(String area) {
        this.area = area;
        return this;
    }

    public UpLoadPartBean setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public UpLoadPartBean setLevel(String level) {
        this.level = level;
        return this;
    }

    public UpLoadPartBean setName(String name) {
        this.name = name;
        return this;
    }

    public UpLoadPartBean setServer(String server) {
        this.server = server;
        return this;
    }

    public UpLoadPartBean setState(String state) {
        this.state = state;
        return this;
    }


    /**
     * Must run after the fields are set, since it reads them directly. When the user is logged out
     * it only opens the login flow, and nothing is posted or copied into GamePartDelegate.
     */
    public void submitting(Activity activity) {
        if (AppHolder16.userEvent().isLogOut()) {
            AppHolder16.userEvent().onLogin(activity, null);
            return;
        }

        // Serializing to JSON and reading it back as a Map turns the @SerializedName keys into
        // request parameters. Gson omits fields set to null through a setter by default, so they
        // are not sent.
        final String json = GsonUtils.toJson(this);
        Map map = GsonUtils.fromJson(json, Map.class);
        GamePartDelegate.getInstance().roleInfoGid(gid);
        GamePartDelegate.getInstance().roleInfoRoleName(name);
        GamePartDelegate.getInstance().roleInfoLevel(level);
        // Note the crossover: area is passed as the delegate's server and server as its server id.
        GamePartDelegate.getInstance().roleInfoServer(area);
        GamePartDelegate.getInstance().roleInfoServerId(server);
        HttpHelper.newInstance().
                url("/role").addParam(map).
                postString(null, true, new JavaResultHandlerImp<String>() {

                    @Override
                    public void failure(com.auth.app16.cores.api_helper.Error e) {
                        super.failure(e);
                        Log.d(TAG, "onError: " + e.getMsg());
                    }

                    @Override
                    public void onResultRaw(String res) {
                        super.onResultRaw(res);
                        Log.d(TAG, "onResultRaw: ");
                        /**
                         * 角色创建统计
                         */
                        if (createRole.equals(UpLoadPartBean.this.state)) {
                            AnalyticsEventUtil.getInstance().createRoleEvent();
                        } else {
                            // The level string must be an integer. For example "12" reports
                            // roleEvent(12), while "", "12a" or a null level throws
                            // NumberFormatException, which is caught so nothing is reported.
                            try {
                                AnalyticsEventUtil.getInstance().roleEvent(
                                        Integer.parseInt(
                                                UpLoadPartBean.this.level
                                        )
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Sets state to "3", which uses the level branch once the reply arrives.
     */
    public UpLoadPartBean upLoad() {
        state = upLoad;
        return this;
    }
}
